package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ResourceDimsItemTO as the server sends it; fields are named after the JSON keys.
 */
public class ResourceDimsItemTO implements Parcelable {

    public ResourceDimsItemTO() {
    }

    protected ResourceDimsItemTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResourceDimsItemTO> CREATOR = new Parcelable.Creator<ResourceDimsItemTO>() {
        @Override
        public ResourceDimsItemTO createFromParcel(Parcel source) {
            return new ResourceDimsItemTO(source);
        }

        @Override
        public ResourceDimsItemTO[] newArray(int size) {
            return new ResourceDimsItemTO[size];
        }
    };
}
