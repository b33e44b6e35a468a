package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * LotteryProductTO as the server sends it; fields are named after the JSON keys.
 */
public class LotteryProductTO implements Parcelable {

    public LotteryProductTO() {
    }

    protected LotteryProductTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LotteryProductTO> CREATOR = new Parcelable.Creator<LotteryProductTO>() {
        @Override
        public LotteryProductTO createFromParcel(Parcel source) {
            return new LotteryProductTO(source);
        }

        @Override
        public LotteryProductTO[] newArray(int size) {
            return new LotteryProductTO[size];
        }
    };
}
