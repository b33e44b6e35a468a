package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * RankTO as the server sends it; fields are named after the JSON keys.
 */
public class RankTO implements Parcelable {

    public RankTO() {
    }

    protected RankTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RankTO> CREATOR = new Parcelable.Creator<RankTO>() {
        @Override
        public RankTO createFromParcel(Parcel source) {
            return new RankTO(source);
        }

        @Override
        public RankTO[] newArray(int size) {
            return new RankTO[size];
        }
    };
}
