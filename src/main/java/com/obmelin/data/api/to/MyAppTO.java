package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MyAppTO as the server sends it; fields are named after the JSON keys.
 */
public class MyAppTO implements Parcelable {

    public MyAppTO() {
    }

    protected MyAppTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MyAppTO> CREATOR = new Parcelable.Creator<MyAppTO>() {
        @Override
        public MyAppTO createFromParcel(Parcel source) {
            return new MyAppTO(source);
        }

        @Override
        public MyAppTO[] newArray(int size) {
            return new MyAppTO[size];
        }
    };
}
