package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ProxyTO as the server sends it; fields are named after the JSON keys.
 */
public class ProxyTO implements Parcelable {

    public ProxyTO() {
    }

    protected ProxyTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProxyTO> CREATOR = new Parcelable.Creator<ProxyTO>() {
        @Override
        public ProxyTO createFromParcel(Parcel source) {
            return new ProxyTO(source);
        }

        @Override
        public ProxyTO[] newArray(int size) {
            return new ProxyTO[size];
        }
    };
}
