package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VendorTO as the server sends it; fields are named after the JSON keys.
 */
public class VendorTO implements Parcelable {
    private String name;

    public VendorTO() {
    }

    public String getName() {
        return name;
    }

    protected VendorTO(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VendorTO> CREATOR = new Parcelable.Creator<VendorTO>() {
        @Override
        public VendorTO createFromParcel(Parcel source) {
            return new VendorTO(source);
        }

        @Override
        public VendorTO[] newArray(int size) {
            return new VendorTO[size];
        }
    };
}
