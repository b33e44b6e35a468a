/*
 * Describes one game entry in an ad list, read from JSON and carried through Parcels. Its ids are
 * boxed Long values, so a missing JSON key leaves them null, and the Parcel code keeps that null
 * through writeValue and readValue. Both writeToParcel and the Parcel constructor go through the
 * fields in the order forwardUrl, icon, playNum, resourceId, resourceType, resourceName,
 * packageDetail.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdvGameTO implements Parcelable {


    public AdvGameTO() {
    }

    @SerializedName("forwardUrl")
    private String forwardUrl;

    @SerializedName("playNum")
    private String playNum;

    @SerializedName("icon")
    private String icon;

    /**
     * Boxed, so a missing value stays null rather than 0. Unboxing a null value into a long throws
     * NullPointerException.
     */
    @SerializedName("resourceId")
    private Long resourceId;
    @SerializedName("resourceType")
    private Long resourceType;

    @SerializedName("resourceName")
    private String resourceName;

    @SerializedName("packageDetail")
    private ResourceTO packageDetail;

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ResourceTO getPackageDetail() {
        return packageDetail;
    }

    public void setPackageDetail(ResourceTO packageDetail) {
        this.packageDetail = packageDetail;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public Long getResourceType() {
        return resourceType;
    }

    public void setResourceType(Long resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.forwardUrl);
        dest.writeString(this.icon);
        dest.writeString(this.playNum);
        // writeValue tags each value with its type and writes null as a null marker, which
        // writeLong cannot express.
        dest.writeValue(this.resourceId);
        dest.writeValue(this.resourceType);
        dest.writeString(this.resourceName);
        dest.writeParcelable(this.packageDetail, 0);
    }

    public AdvGameTO(Parcel in) {
        this.forwardUrl = in.readString();
        this.icon = in.readString();
        this.playNum = in.readString();
        // readValue uses the type tag written by writeValue to return a Long or null, so the cast
        // holds.
        this.resourceId = (Long) in.readValue(Long.class.getClassLoader());
        this.resourceType = (Long) in.readValue(Long.class.getClassLoader());
        this.resourceName = in.readString();
        // Like the other fields, a null packageDetail stays null after the round trip.
        this.packageDetail = in.readParcelable(ResourceTO.class.getClassLoader());
    }

    public static final Creator<AdvGameTO> CREATOR = new Creator<AdvGameTO>() {
        @Override
        public AdvGameTO createFromParcel(Parcel source) {
            return new AdvGameTO(source);
        }

        @Override
        public AdvGameTO[] newArray(int size) {
            return new AdvGameTO[size];
        }
    };
}
