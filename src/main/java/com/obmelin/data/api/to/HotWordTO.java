package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import app.download.model2.Keyed;

/**
 * HotWordTO as the server sends it; fields are named after the JSON keys.
 */
public class HotWordTO implements Parcelable, Keyed {
    private String name;

    public HotWordTO() {
    }

    public String getName() {
        return name;
    }

    @Override
    public String getKey() {
        return name;
    }

    protected HotWordTO(Parcel in) {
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

    public static final Parcelable.Creator<HotWordTO> CREATOR = new Parcelable.Creator<HotWordTO>() {
        @Override
        public HotWordTO createFromParcel(Parcel source) {
            return new HotWordTO(source);
        }

        @Override
        public HotWordTO[] newArray(int size) {
            return new HotWordTO[size];
        }
    };
}
