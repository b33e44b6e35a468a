package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WelfareGiftTO as the server sends it; fields are named after the JSON keys.
 */
public class WelfareGiftTO implements Parcelable {
    private String resourceName;
    private long resourceId;

    public WelfareGiftTO() {
    }

    public String getResourceName() {
        return resourceName;
    }

    public long getResourceId() {
        return resourceId;
    }

    protected WelfareGiftTO(Parcel in) {
        resourceName = in.readString();
        resourceId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceName);
        dest.writeLong(resourceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WelfareGiftTO> CREATOR = new Parcelable.Creator<WelfareGiftTO>() {
        @Override
        public WelfareGiftTO createFromParcel(Parcel source) {
            return new WelfareGiftTO(source);
        }

        @Override
        public WelfareGiftTO[] newArray(int size) {
            return new WelfareGiftTO[size];
        }
    };
}
