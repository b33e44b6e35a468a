package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VideoTO as the server sends it; fields are named after the JSON keys.
 */
public class VideoTO implements Parcelable {
    private String title;
    private String author;
    private long publishDate;
    private int playCount;
    private String tags;
    private long tagId;
    private String image;
    private String urlNew;

    public VideoTO() {
    }

    protected VideoTO(Parcel in) {
        title = in.readString();
        author = in.readString();
        publishDate = in.readLong();
        playCount = in.readInt();
        tags = in.readString();
        tagId = in.readLong();
        image = in.readString();
        urlNew = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public int getPlayCount() {
        return playCount;
    }

    /** Comma-separated tag names. */
    public String getTags() {
        return tags;
    }

    public long getTagId() {
        return tagId;
    }

    /** Preview picture shown before playback. */
    public String getImage() {
        return image;
    }

    /** Playable address of the video; empty when the video can't be played in the app. */
    public String getUrlNew() {
        return urlNew;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(author);
        dest.writeLong(publishDate);
        dest.writeInt(playCount);
        dest.writeString(tags);
        dest.writeLong(tagId);
        dest.writeString(image);
        dest.writeString(urlNew);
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
