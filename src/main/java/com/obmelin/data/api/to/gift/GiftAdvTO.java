package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.RecommendAdvTO;

/**
 * GiftAdvTO as the server sends it; fields are named after the JSON keys. It is a banner advert
 * (icon and the rest from RecommendAdvTO), shown by AdvPagerAdapter, whose id opens the gift.
 */
public class GiftAdvTO extends RecommendAdvTO {
    private long id;

    public GiftAdvTO() {
    }

    public long getId() {
        return id;
    }

    protected GiftAdvTO(Parcel in) {
        id = in.readLong();
        setIconUrl(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(getIconUrl());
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
