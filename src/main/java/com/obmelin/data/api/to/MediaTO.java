package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.recommend.PicOptionsTO;

/**
 * MediaTO as the server sends it; fields are named after the JSON keys.
 */
public class MediaTO implements Parcelable {
    private long id;
    private PicOptionsTO urlImgOptions;
    private String urlImg;
    private boolean video;
    private int isUserUpload;

    public MediaTO() {
    }

    public long getId() {
        return id;
    }

    public PicOptionsTO getUrlImgOptions() {
        return urlImgOptions;
    }

    public String getUrlImg() {
        return urlImg;
    }

    public boolean isVideo() {
        return video;
    }

    public int getIsUserUpload() {
        return isUserUpload;
    }

    protected MediaTO(Parcel in) {
        id = in.readLong();
        urlImgOptions = (PicOptionsTO) in.readValue(MediaTO.class.getClassLoader());
        urlImg = in.readString();
        video = in.readByte() != 0;
        isUserUpload = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeValue(urlImgOptions);
        dest.writeString(urlImg);
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeInt(isUserUpload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MediaTO> CREATOR = new Parcelable.Creator<MediaTO>() {
        @Override
        public MediaTO createFromParcel(Parcel source) {
            return new MediaTO(source);
        }

        @Override
        public MediaTO[] newArray(int size) {
            return new MediaTO[size];
        }
    };
}
