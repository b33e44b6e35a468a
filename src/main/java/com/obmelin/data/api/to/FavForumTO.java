package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * FavForumTO as the server sends it; fields are named after the JSON keys.
 */
public class FavForumTO implements Parcelable {
    private long id;
    private FavForumTO.ExtendedInfoBean extendedInfo;
    private String name;
    private String categoryName;

    public FavForumTO() {
    }

    public long getId() {
        return id;
    }

    public FavForumTO.ExtendedInfoBean getExtendedInfo() {
        return extendedInfo;
    }

    public String getName() {
        return name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public static class ExtendedInfoBean implements Serializable {
        private String title;
        private String pubTime;
        private String resourceIcon;
        private String avatarUrl;

        public String getTitle() {
            return title;
        }

        public String getPubTime() {
            return pubTime;
        }

        public String getResourceIcon() {
            return resourceIcon;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }

    protected FavForumTO(Parcel in) {
        id = in.readLong();
        extendedInfo = (FavForumTO.ExtendedInfoBean) in.readValue(FavForumTO.class.getClassLoader());
        name = in.readString();
        categoryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeValue(extendedInfo);
        dest.writeString(name);
        dest.writeString(categoryName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FavForumTO> CREATOR = new Parcelable.Creator<FavForumTO>() {
        @Override
        public FavForumTO createFromParcel(Parcel source) {
            return new FavForumTO(source);
        }

        @Override
        public FavForumTO[] newArray(int size) {
            return new FavForumTO[size];
        }
    };
}
