package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GameIndexAdvTO as the server sends it; fields are named after the JSON keys.
 */
public class GameIndexAdvTO implements Parcelable {
    private String picUrl;

    public GameIndexAdvTO() {
    }

    public String getPicUrl() {
        return picUrl;
    }

    protected GameIndexAdvTO(Parcel in) {
        picUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameIndexAdvTO> CREATOR = new Parcelable.Creator<GameIndexAdvTO>() {
        @Override
        public GameIndexAdvTO createFromParcel(Parcel source) {
            return new GameIndexAdvTO(source);
        }

        @Override
        public GameIndexAdvTO[] newArray(int size) {
            return new GameIndexAdvTO[size];
        }
    };
}
