/*
 * Holds one favourited video entry that Gson decodes and that Android carries across components as
 * a Parcelable. Two JSON keys land in fields with other names: name goes to authorName and
 * categoryName goes to resName, and neither field has a setter. The nested ExtendedInfo is
 * parcelled as its own Parcelable, between channelId and id.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FavVideoTO implements Parcelable {
    @SerializedName("channelId")
    private long channelId;

    @SerializedName("extendedInfo")
    private ExtendedInfo extendedInfo;

    @SerializedName("name")
    private String authorName;

    @SerializedName("id")
    private long id;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("resourceType")
    private long resourceType;

    @SerializedName("categoryName")
    private String resName;

    public String getAuthorName() {
        return authorName;
    }

    public long getChannelId() {
        return channelId;
    }

    public ExtendedInfo getExtendedInfo() {
        return extendedInfo;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getId() {
        return id;
    }

    public String getResName() {
        return resName;
    }

    public long getResourceType() {
        return resourceType;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setExtendedInfo(ExtendedInfo extendedInfo) {
        this.extendedInfo = extendedInfo;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setResourceType(long resourceType) {
        this.resourceType = resourceType;
    }

    public static final Creator<FavVideoTO> CREATOR = new Creator<FavVideoTO>() {
        public FavVideoTO createFromParcel(Parcel source) {
            return new FavVideoTO(source);
        }

        public FavVideoTO[] newArray(int size) {
            return new FavVideoTO[size];
        }
    };

    public FavVideoTO() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly. resName and authorName go last in
     * that order, which differs from the order they are declared in.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.channelId);
        // writeParcelable records the object's class name before its data so the reader can find
        // the ExtendedInfo CREATOR; a null value reads back as null.
        parcel.writeParcelable(this.extendedInfo, flags);
        parcel.writeLong(this.id);
        parcel.writeString(this.iconUrl);
        parcel.writeLong(this.resourceType);
        parcel.writeString(this.resName);
        parcel.writeString(this.authorName);
    }
    public FavVideoTO(Parcel in) {
        this.channelId = in.readLong();
        // The class loader of ExtendedInfo is passed so the stored class name can be resolved when
        // this parcel is read.
        this.extendedInfo = in.readParcelable(ExtendedInfo.class.getClassLoader());
        this.id = in.readLong();
        this.iconUrl = in.readString();
        this.resourceType = in.readLong();
        this.resName = in.readString();
        this.authorName = in.readString();
    }
}
