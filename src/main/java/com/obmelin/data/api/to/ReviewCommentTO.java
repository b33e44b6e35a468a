/*
 * Flat holder for one review comment: author, text, device, display name, icon, IP address,
 * publish time, resource, and the wom id and title. It has no SerializedName annotations, so Gson
 * parsing maps JSON keys to the field names exactly, including the spelling "womTitile".
 * writeToParcel writes the twelve fields in a fixed order. CREATOR reads them back in that same
 * order directly into a new instance's private fields.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ReviewCommentTO implements Parcelable {
    private String avatarUrl;
    private String commentContent;
    /**
     * Held as a long and parcelled with writeLong/readLong, so both sides must keep that width.
     */
    private long createdBy;
    private String device;
    private String showName;
    private String iconUrl;
    private String ipAddress;
    private long publishTime;
    private int resId;
    private String resName;
    /**
     * Used as written; a JSON key must match this spelling for Gson to fill it.
     */
    private String womTitile;
    private int womId;


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getWomTitile() {
        return womTitile;
    }

    public void setWomTitile(String womTitile) {
        this.womTitile = womTitile;
    }

    public int getWomId() {
        return womId;
    }

    public void setWomId(int womId) {
        this.womId = womId;
    }


    /**
     * Write order: avatarUrl, commentContent, createdBy, device, showName, iconUrl, ipAddress,
     * publishTime, resId, resName, womTitile, womId. CREATOR must read the same order and types,
     * since Parcel stores values without names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeString(this.commentContent);
        // A long takes more space in the Parcel than an int. Writing it with writeInt while
        // reading with readLong would shift every later field out of place.
        dest.writeLong(this.createdBy);
        dest.writeString(this.device);
        dest.writeString(this.showName);
        dest.writeString(this.iconUrl);
        dest.writeString(this.ipAddress);
        dest.writeLong(this.publishTime);
        dest.writeInt(this.resId);
        dest.writeString(this.resName);
        dest.writeString(this.womTitile);
        dest.writeInt(this.womId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReviewCommentTO> CREATOR = new Parcelable
            .Creator<ReviewCommentTO>() {
        // Uses the implicit no-arg constructor and assigns the private fields directly, which the
        // nested anonymous class is allowed to do.
        public ReviewCommentTO createFromParcel(Parcel source) {
            ReviewCommentTO to = new ReviewCommentTO();
            to.avatarUrl = source.readString();
            to.commentContent = source.readString();
            to.createdBy = source.readLong();
            to.device = source.readString();
            to.showName = source.readString();
            to.iconUrl = source.readString();
            to.ipAddress = source.readString();
            // publishTime is the second long, read between ipAddress and resId just as it was
            // written.
            to.publishTime = source.readLong();
            to.resId = source.readInt();
            to.resName = source.readString();
            to.womTitile = source.readString();
            to.womId = source.readInt();
            return to;
        }

        public ReviewCommentTO[] newArray(int size) {
            return new ReviewCommentTO[size];
        }
    };
}
