package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SimpleGameTO as the server sends it; fields are named after the JSON keys.
 */
public class SimpleGameTO implements Parcelable {

    public SimpleGameTO() {
    }

    protected SimpleGameTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SimpleGameTO> CREATOR = new Parcelable.Creator<SimpleGameTO>() {
        @Override
        public SimpleGameTO createFromParcel(Parcel source) {
            return new SimpleGameTO(source);
        }

        @Override
        public SimpleGameTO[] newArray(int size) {
            return new SimpleGameTO[size];
        }
    };
}
