package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VideoAndSnapTO as the server sends it; fields are named after the JSON keys.
 */
public class VideoAndSnapTO implements Parcelable {

    public VideoAndSnapTO() {
    }

    protected VideoAndSnapTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoAndSnapTO> CREATOR = new Parcelable.Creator<VideoAndSnapTO>() {
        @Override
        public VideoAndSnapTO createFromParcel(Parcel source) {
            return new VideoAndSnapTO(source);
        }

        @Override
        public VideoAndSnapTO[] newArray(int size) {
            return new VideoAndSnapTO[size];
        }
    };
}
