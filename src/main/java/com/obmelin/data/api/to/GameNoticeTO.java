package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GameNoticeTO as the server sends it; fields are named after the JSON keys.
 */
public class GameNoticeTO implements Parcelable {
    private int bookStatus;
    private long resourceType;
    private long resourceId;
    private String gameName;
    private String publishTime;
    private int bookCnt;
    private String iconUrl;
    private ActivityTo activityTO;
    private String company;
    private String categoryName;

    public GameNoticeTO() {
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public long getResourceType() {
        return resourceType;
    }

    public long getResourceId() {
        return resourceId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getBookCnt() {
        return bookCnt;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ActivityTo getActivityTO() {
        return activityTO;
    }

    public String getCompany() {
        return company;
    }

    public String getCategoryName() {
        return categoryName;
    }

    protected GameNoticeTO(Parcel in) {
        bookStatus = in.readInt();
        resourceType = in.readLong();
        resourceId = in.readLong();
        gameName = in.readString();
        publishTime = in.readString();
        bookCnt = in.readInt();
        iconUrl = in.readString();
        activityTO = (ActivityTo) in.readValue(GameNoticeTO.class.getClassLoader());
        company = in.readString();
        categoryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookStatus);
        dest.writeLong(resourceType);
        dest.writeLong(resourceId);
        dest.writeString(gameName);
        dest.writeString(publishTime);
        dest.writeInt(bookCnt);
        dest.writeString(iconUrl);
        dest.writeValue(activityTO);
        dest.writeString(company);
        dest.writeString(categoryName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameNoticeTO> CREATOR = new Parcelable.Creator<GameNoticeTO>() {
        @Override
        public GameNoticeTO createFromParcel(Parcel source) {
            return new GameNoticeTO(source);
        }

        @Override
        public GameNoticeTO[] newArray(int size) {
            return new GameNoticeTO[size];
        }
    };
}
