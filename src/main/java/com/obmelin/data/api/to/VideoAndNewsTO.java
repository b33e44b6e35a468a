package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VideoAndNewsTO as the server sends it; fields are named after the JSON keys.
 */
public class VideoAndNewsTO implements Parcelable {
    private int newsType;
    private String title;
    private long publishDate;
    private int viewCount;
    private String videoPictureUrl;
    private String content;
    private String author;
    private long id;

    public VideoAndNewsTO() {
    }

    public int getNewsType() {
        return newsType;
    }

    public String getTitle() {
        return title;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getVideoPictureUrl() {
        return videoPictureUrl;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public long getId() {
        return id;
    }

    protected VideoAndNewsTO(Parcel in) {
        newsType = in.readInt();
        title = in.readString();
        publishDate = in.readLong();
        viewCount = in.readInt();
        videoPictureUrl = in.readString();
        content = in.readString();
        author = in.readString();
        id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newsType);
        dest.writeString(title);
        dest.writeLong(publishDate);
        dest.writeInt(viewCount);
        dest.writeString(videoPictureUrl);
        dest.writeString(content);
        dest.writeString(author);
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoAndNewsTO> CREATOR = new Parcelable.Creator<VideoAndNewsTO>() {
        @Override
        public VideoAndNewsTO createFromParcel(Parcel source) {
            return new VideoAndNewsTO(source);
        }

        @Override
        public VideoAndNewsTO[] newArray(int size) {
            return new VideoAndNewsTO[size];
        }
    };
}
