/*
 * Carries one banner advertisement from JSON, mapped through @SerializedName keys, and passes it
 * through Parcels. The nested package detail arrives under the JSON key "packageDetail" and is
 * stored in resourceTO. getResourceTO hides a missing detail behind an empty object, but
 * writeToParcel still writes the raw field, which may be null. The Parcel order, forwardUrl
 * through resourceTO, must match between writeToParcel and the Parcel constructor.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdvBannerTO implements Parcelable {

    @SerializedName("forwardUrl")
    private String forwardUrl;
    @SerializedName("icon")
    private String icon;
    @SerializedName("playNum")
    private String playNum;
    @SerializedName("resourceId")
    private long resourceId;
    @SerializedName("resourceType")
    private long resourceType;
    @SerializedName("resourceName")
    private String resourceName;
    @SerializedName("isDownload")
    private int isDownload;
    /**
     * Null when the JSON has no "packageDetail". Read it through getResourceTO to get a non-null
     * value.
     */
    @SerializedName("packageDetail")
    private ResourceTO resourceTO;

    public AdvBannerTO() {
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public String getPlayNum() {
        return playNum;
    }

    public long getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public ResourceTO getResourceTO() {
        // While the field is null, every call builds a fresh ResourceTO and does not store it, so
        // changes made to the returned object are lost. Call setResourceTO to keep an object.
        if (resourceTO == null) {
            return new ResourceTO();
        }
        return resourceTO;
    }

    public long getResourceType() {
        return resourceType;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceTO(ResourceTO resourceTO) {
        this.resourceTO = resourceTO;
    }

    public void setResourceType(long resourceType) {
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
        dest.writeLong(this.resourceId);
        dest.writeLong(this.resourceType);
        dest.writeString(this.resourceName);
        dest.writeInt(this.isDownload);
        // Writes the field itself, not the getResourceTO fallback, so a null detail comes back as
        // null.
        dest.writeParcelable(this.resourceTO, 0);
    }

    public static final Parcelable.Creator<AdvBannerTO> CREATOR = new Parcelable.Creator<AdvBannerTO>() {
        @Override
        public AdvBannerTO createFromParcel(Parcel source) {
            return new AdvBannerTO(source);
        }

        @Override
        public AdvBannerTO[] newArray(int size) {
            return new AdvBannerTO[size];
        }
    };

    /**
     * Reads in the order that writeToParcel writes. resourceType is read as a long to match
     * writeLong.
     */
    public AdvBannerTO(Parcel in) {
        this.forwardUrl = in.readString();
        this.icon = in.readString();
        this.playNum = in.readString();
        this.resourceId = in.readLong();
        this.resourceType = in.readLong();
        this.resourceName = in.readString();
        this.isDownload = in.readInt();
        this.resourceTO = in.readParcelable(ResourceTO.class.getClassLoader());
    }

}
