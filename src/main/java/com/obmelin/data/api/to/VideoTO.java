package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VideoTO as the server sends it; fields are named after the JSON keys.
 */
public class VideoTO implements Parcelable {

    public VideoTO() {
    }

    protected VideoTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoTO> CREATOR = new Parcelable.Creator<VideoTO>() {
        @Override
        public VideoTO createFromParcel(Parcel source) {
            return new VideoTO(source);
        }

        @Override
        public VideoTO[] newArray(int size) {
            return new VideoTO[size];
        }
    };
}
