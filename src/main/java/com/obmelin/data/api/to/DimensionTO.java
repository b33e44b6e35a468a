package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DimensionTO as the server sends it; fields are named after the JSON keys.
 */
public class DimensionTO implements Parcelable {

    public DimensionTO() {
    }

    protected DimensionTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DimensionTO> CREATOR = new Parcelable.Creator<DimensionTO>() {
        @Override
        public DimensionTO createFromParcel(Parcel source) {
            return new DimensionTO(source);
        }

        @Override
        public DimensionTO[] newArray(int size) {
            return new DimensionTO[size];
        }
    };
}
