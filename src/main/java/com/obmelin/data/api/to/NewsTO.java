package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import app.download.model2.Keyed;

import java.util.List;

/**
 * NewsTO as the server sends it; fields are named after the JSON keys.
 */
public class NewsTO implements Parcelable, Keyed {
    private String formatedConent;
    private String content;
    private List<OriginalDetailImageTO> images;
    private List<NewsDetailVideoTO> videos;
    private String title;
    private ResourceTO packageDetail;
    private int commentsCount;
    private String shareUrl;
    private String author;
    private long publishDate;
    private int readTimes;
    private String keyword;
    private long resourceId;
    private List<CommentTO> comments;
    private int cateId;
    private String activityUrl;
    private int activityType;
    private long id;
    private String source;

    public NewsTO() {
    }

    public String getFormatedConent() {
        return formatedConent;
    }

    public void setFormatedConent(String formatedConent) {
        this.formatedConent = formatedConent;
    }

    public String getContent() {
        return content;
    }

    public List<OriginalDetailImageTO> getImages() {
        return images;
    }

    public List<NewsDetailVideoTO> getVideos() {
        return videos;
    }

    public String getTitle() {
        return title;
    }

    public ResourceTO getPackageDetail() {
        return packageDetail;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getAuthor() {
        return author;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getResourceId() {
        return resourceId;
    }

    public List<CommentTO> getComments() {
        return comments;
    }

    public int getCateId() {
        return cateId;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public int getActivityType() {
        return activityType;
    }

    public long getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String getKey() {
        return title;
    }

    protected NewsTO(Parcel in) {
        formatedConent = in.readString();
        content = in.readString();
        images = in.readArrayList(NewsTO.class.getClassLoader());
        videos = in.readArrayList(NewsTO.class.getClassLoader());
        title = in.readString();
        packageDetail = (ResourceTO) in.readValue(NewsTO.class.getClassLoader());
        commentsCount = in.readInt();
        shareUrl = in.readString();
        author = in.readString();
        publishDate = in.readLong();
        readTimes = in.readInt();
        keyword = in.readString();
        resourceId = in.readLong();
        comments = in.readArrayList(NewsTO.class.getClassLoader());
        cateId = in.readInt();
        activityUrl = in.readString();
        activityType = in.readInt();
        id = in.readLong();
        source = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(formatedConent);
        dest.writeString(content);
        dest.writeList(images);
        dest.writeList(videos);
        dest.writeString(title);
        dest.writeValue(packageDetail);
        dest.writeInt(commentsCount);
        dest.writeString(shareUrl);
        dest.writeString(author);
        dest.writeLong(publishDate);
        dest.writeInt(readTimes);
        dest.writeString(keyword);
        dest.writeLong(resourceId);
        dest.writeList(comments);
        dest.writeInt(cateId);
        dest.writeString(activityUrl);
        dest.writeInt(activityType);
        dest.writeLong(id);
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NewsTO> CREATOR = new Parcelable.Creator<NewsTO>() {
        @Override
        public NewsTO createFromParcel(Parcel source) {
            return new NewsTO(source);
        }

        @Override
        public NewsTO[] newArray(int size) {
            return new NewsTO[size];
        }
    };
}
