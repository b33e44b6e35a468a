package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ExtendedInfo as the server sends it; fields are named after the JSON keys.
 */
public class ExtendedInfo implements Parcelable {
    private String activityName;
    private String activityUrl;
    private long giftId;
    private int specialTopicType;
    private String title;
    private long pubTime;
    private String snapshot;
    private String description;

    public ExtendedInfo() {
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public long getGiftId() {
        return giftId;
    }

    public int getSpecialTopicType() {
        return specialTopicType;
    }

    public String getTitle() {
        return title;
    }

    public long getPubTime() {
        return pubTime;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public String getDescription() {
        return description;
    }

    protected ExtendedInfo(Parcel in) {
        activityName = in.readString();
        activityUrl = in.readString();
        giftId = in.readLong();
        specialTopicType = in.readInt();
        title = in.readString();
        pubTime = in.readLong();
        snapshot = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(activityUrl);
        dest.writeLong(giftId);
        dest.writeInt(specialTopicType);
        dest.writeString(title);
        dest.writeLong(pubTime);
        dest.writeString(snapshot);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExtendedInfo> CREATOR = new Parcelable.Creator<ExtendedInfo>() {
        @Override
        public ExtendedInfo createFromParcel(Parcel source) {
            return new ExtendedInfo(source);
        }

        @Override
        public ExtendedInfo[] newArray(int size) {
            return new ExtendedInfo[size];
        }
    };
}
