package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GiftAdvTO as the server sends it; fields are named after the JSON keys.
 */
public class GiftAdvTO implements Parcelable {
    private long id;

    public GiftAdvTO() {
    }

    public long getId() {
        return id;
    }

    protected GiftAdvTO(Parcel in) {
        id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GiftAdvTO> CREATOR = new Parcelable.Creator<GiftAdvTO>() {
        @Override
        public GiftAdvTO createFromParcel(Parcel source) {
            return new GiftAdvTO(source);
        }

        @Override
        public GiftAdvTO[] newArray(int size) {
            return new GiftAdvTO[size];
        }
    };
}
