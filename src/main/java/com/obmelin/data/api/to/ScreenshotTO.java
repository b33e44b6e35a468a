package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ScreenshotTO as the server sends it; fields are named after the JSON keys.
 */
public class ScreenshotTO implements Parcelable {
    private String url;

    public ScreenshotTO() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected ScreenshotTO(Parcel in) {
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

    public static final Parcelable.Creator<ScreenshotTO> CREATOR = new Parcelable.Creator<ScreenshotTO>() {
        @Override
        public ScreenshotTO createFromParcel(Parcel source) {
            return new ScreenshotTO(source);
        }

        @Override
        public ScreenshotTO[] newArray(int size) {
            return new ScreenshotTO[size];
        }
    };
}
