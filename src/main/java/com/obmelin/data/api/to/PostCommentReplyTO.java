/*
 * Holds one comment reply as Gson reads it, with author, post and resource details, and carries it
 * between Android components as a Parcelable. The fields are plain data with paired getters and
 * setters. The only logic is the parcel layout: writeToParcel and the Parcel constructor must list
 * all thirteen fields in the same order with matching types.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PostCommentReplyTO implements Parcelable {

    @SerializedName("avatarUrl")
    private String avatarUrl;

    @SerializedName("commentContent")
    private String commentContent;

    @SerializedName("createdBy")
    private String createdBy;

    @SerializedName("device")
    private String device;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("ipAddress")
    private String ipAddress;

    /**
     * postId and resId are int, while publishTime and resType are long. The parcel code uses
     * writeInt/readInt and writeLong/readLong to match, so a type change must update both sides.
     */
    @SerializedName("postId")
    private int postId;

    /**
     * The JSON key is postTitile as spelled. Renaming the Java field is harmless because the
     * annotation keeps the key, but changing the annotation text would stop Gson from filling it.
     */
    @SerializedName("postTitile")
    private String postTitile;

    @SerializedName("publishTime")
    private long publishTime;

    @SerializedName("resId")
    private int resId;

    @SerializedName("resName")
    private String resName;

    @SerializedName("showName")
    private String showName;

    @SerializedName("resType")
    private long resType;

    /**
     * Gson can use this no-argument constructor to create an instance before it fills the fields
     * from JSON.
     */
    public PostCommentReplyTO() {
        super();
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getCommentContent() {
        return this.commentContent;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public String getDevice() {
        return this.device;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public int getPostId() {
        return this.postId;
    }

    public String getPostTitile() {
        return this.postTitile;
    }

    public long getPublishTime() {
        return this.publishTime;
    }

    public int getResId() {
        return this.resId;
    }

    public String getResName() {
        return this.resName;
    }

    public long getResType() {
        return this.resType;
    }

    public String getShowName() {
        return this.showName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setPostTitile(String postTitile) {
        this.postTitile = postTitile;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResType(long resType) {
        this.resType = resType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the parcel format, with strings and numbers interleaved. The Parcel
     * constructor reads the same positions in the same sequence, so moving one line here without
     * its partner there would misread every later field.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(avatarUrl);
        out.writeString(commentContent);
        out.writeString(createdBy);
        out.writeString(device);
        out.writeString(iconUrl);
        out.writeString(ipAddress);
        out.writeInt(postId);
        out.writeString(postTitile);
        out.writeLong(publishTime);
        out.writeInt(resId);
        out.writeString(resName);
        out.writeString(showName);
        out.writeLong(resType);
    }

    /**
     * The Parcel framework uses this CREATOR to rebuild replies, including when
     * PostCommentListReplyTO's readList restores its entries.
     */
    public static final Parcelable.Creator<PostCommentReplyTO> CREATOR = new Parcelable.Creator<PostCommentReplyTO>() {
        public PostCommentReplyTO createFromParcel(Parcel in) {
            return new PostCommentReplyTO(in);
        }

        public PostCommentReplyTO[] newArray(int size) {
            return new PostCommentReplyTO[size];
        }
    };

    /**
     * Reads back in writeToParcel's order without validation, so a string written as null comes
     * back as null.
     */
    public PostCommentReplyTO(Parcel in) {

        this.avatarUrl = in.readString();
        this.commentContent = in.readString();
        this.createdBy = in.readString();
        this.device = in.readString();
        this.iconUrl = in.readString();
        this.ipAddress = in.readString();
        this.postId = in.readInt();
        this.postTitile = in.readString();
        this.publishTime = in.readLong();
        this.resId = in.readInt();
        this.resName = in.readString();
        this.showName = in.readString();
        this.resType = in.readLong();
    }

}
