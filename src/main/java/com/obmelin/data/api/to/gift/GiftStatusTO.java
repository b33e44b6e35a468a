package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GiftStatusTO as the server sends it; fields are named after the JSON keys.
 */
public class GiftStatusTO implements Parcelable {
    private String status;
    private long id;

    public GiftStatusTO() {
    }

    public String getStatus() {
        return status;
    }

    public long getId() {
        return id;
    }

    protected GiftStatusTO(Parcel in) {
        status = in.readString();
        id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GiftStatusTO> CREATOR = new Parcelable.Creator<GiftStatusTO>() {
        @Override
        public GiftStatusTO createFromParcel(Parcel source) {
            return new GiftStatusTO(source);
        }

        @Override
        public GiftStatusTO[] newArray(int size) {
            return new GiftStatusTO[size];
        }
    };
}
