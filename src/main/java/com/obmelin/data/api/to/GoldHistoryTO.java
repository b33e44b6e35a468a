package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GoldHistoryTO as the server sends it; fields are named after the JSON keys.
 */
public class GoldHistoryTO implements Parcelable {
    private long time;
    private String content;
    private int score;
    private long coin;

    public GoldHistoryTO() {
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public long getCoin() {
        return coin;
    }

    protected GoldHistoryTO(Parcel in) {
        time = in.readLong();
        content = in.readString();
        score = in.readInt();
        coin = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeString(content);
        dest.writeInt(score);
        dest.writeLong(coin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GoldHistoryTO> CREATOR = new Parcelable.Creator<GoldHistoryTO>() {
        @Override
        public GoldHistoryTO createFromParcel(Parcel source) {
            return new GoldHistoryTO(source);
        }

        @Override
        public GoldHistoryTO[] newArray(int size) {
            return new GoldHistoryTO[size];
        }
    };
}
