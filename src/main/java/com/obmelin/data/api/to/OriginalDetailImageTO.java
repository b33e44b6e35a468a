package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OriginalDetailImageTO as the server sends it; fields are named after the JSON keys.
 */
public class OriginalDetailImageTO implements Parcelable {
    private String filePath;
    private String ref;
    private int width;
    private int height;
    private String url;

    public OriginalDetailImageTO() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRef() {
        return ref;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    protected OriginalDetailImageTO(Parcel in) {
        filePath = in.readString();
        ref = in.readString();
        width = in.readInt();
        height = in.readInt();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(ref);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OriginalDetailImageTO> CREATOR = new Parcelable.Creator<OriginalDetailImageTO>() {
        @Override
        public OriginalDetailImageTO createFromParcel(Parcel source) {
            return new OriginalDetailImageTO(source);
        }

        @Override
        public OriginalDetailImageTO[] newArray(int size) {
            return new OriginalDetailImageTO[size];
        }
    };
}
