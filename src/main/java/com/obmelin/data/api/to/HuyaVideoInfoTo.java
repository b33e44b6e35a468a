package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * HuyaVideoInfoTo as the server sends it; fields are named after the JSON keys.
 */
public class HuyaVideoInfoTo implements Parcelable {
    private String url;

    public HuyaVideoInfoTo() {
    }

    public String getUrl() {
        return url;
    }

    protected HuyaVideoInfoTo(Parcel in) {
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HuyaVideoInfoTo> CREATOR = new Parcelable.Creator<HuyaVideoInfoTo>() {
        @Override
        public HuyaVideoInfoTo createFromParcel(Parcel source) {
            return new HuyaVideoInfoTo(source);
        }

        @Override
        public HuyaVideoInfoTo[] newArray(int size) {
            return new HuyaVideoInfoTo[size];
        }
    };
}
