package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import app.download.model2.Keyed;

/**
 * VideoTag as the server sends it; fields are named after the JSON keys.
 */
public class VideoTag implements Parcelable, Keyed {
    private String name;
    private int type;
    private int id;

    public VideoTag() {
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getKey() {
        return name;
    }

    protected VideoTag(Parcel in) {
        name = in.readString();
        type = in.readInt();
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoTag> CREATOR = new Parcelable.Creator<VideoTag>() {
        @Override
        public VideoTag createFromParcel(Parcel source) {
            return new VideoTag(source);
        }

        @Override
        public VideoTag[] newArray(int size) {
            return new VideoTag[size];
        }
    };
}
