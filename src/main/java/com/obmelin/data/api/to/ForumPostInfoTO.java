/*
 * Holds one forum post's fields as a plain data object that Gson fills from JSON and that can be
 * passed between Android components through a Parcel. Gson reads each field from the JSON key of
 * the same name, except essence, which comes from the key "tag". writeToParcel and the Parcel
 * constructor move every field in one fixed sequence, and CREATOR hands that constructor to the
 * framework, so the three must change together. The getters and setters only read and assign
 * fields, with no checks or defaults.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Implementing Parcelable lets instances travel in Intents and Bundles; the framework looks up the
 * CREATOR field by name, so it must stay public static final and keep that name.
 */
public class ForumPostInfoTO implements Parcelable {

    private String avatarUrl;
    private int channelFlag;
    private int commentCnt;
    private String content;
    private int costTime;
    private String dataType;
    private String device;
    /**
     * The JSON key "tag" is read into this field, so a payload key named "essence" is not mapped
     * here, while the Parcel code and the getter and setter still use the name essence.
     */
    @SerializedName(value = "tag")
    private int essence;
    private String essenceName;
    private int favCnt;
    private int goodRat;
    private String grade;
    private int identType;
    private String ip;
    private String ipAddress;
    private int isVip;
    /**
     * The only long field here, so writeToParcel uses writeLong and the constructor readLong for
     * it; changing its type means changing both calls, or every later read shifts.
     */
    private long mid;
    private String name;
    private String opTime;
    private int postId;
    private String pubTime;
    private String repTime;
    private int resId;
    private String resTitle;
    private int resType;
    private String resourceKey;
    private String source;
    private int status;
    /**
     * As a primitive boolean it stays false when the JSON key is absent; in a Parcel it travels as
     * one byte, 1 for true and 0 for false.
     */
    private boolean stick;
    private String title;
    private String udid;
    private String version;
    private int viewCnt;
    /**
     * Declared last and also written and read last, after viewCnt, so a field added later must be
     * placed after it in both Parcel methods, not merely after it in the declarations.
     */
    private String sealReward;

    /**
     * Gives Gson and callers an empty object that setters then fill; every String starts as null,
     * every number as 0 and stick as false.
     */
    public ForumPostInfoTO() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getChannelFlag() {
        return channelFlag;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public String getContent() {
        return content;
    }

    public int getCostTime() {
        return costTime;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDevice() {
        return device;
    }

    public int getEssence() {
        return essence;
    }

    public String getEssenceName() {
        return essenceName;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public int getGoodRat() {
        return goodRat;
    }

    public String getGrade() {
        return grade;
    }

    public int getIdentType() {
        return identType;
    }

    public String getIp() {
        return ip;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getIsVip() {
        return isVip;
    }

    public long getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getOpTime() {
        return opTime;
    }

    public int getPostId() {
        return postId;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getRepTime() {
        return repTime;
    }

    public int getResId() {
        return resId;
    }

    public String getResTitle() {
        return resTitle;
    }

    public int getResType() {
        return resType;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public String getSealReward() {
        return sealReward;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUdid() {
        return udid;
    }

    public String getVersion() {
        return version;
    }

    public int getViewCnt() {
        return viewCnt;
    }

    public boolean isStick() {
        return stick;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setChannelFlag(int channelFlag) {
        this.channelFlag = channelFlag;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public void setEssenceName(String essenceName) {
        this.essenceName = essenceName;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

    public void setGoodRat(int goodRat) {
        this.goodRat = goodRat;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIdentType(int identType) {
        this.identType = identType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setRepTime(String repTime) {
        this.repTime = repTime;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public void setSealReward(String sealReward) {
        this.sealReward = sealReward;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStick(boolean stick) {
        this.stick = stick;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setViewCnt(int viewCnt) {
        this.viewCnt = viewCnt;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag this
     * method can report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.channelFlag);
        dest.writeInt(this.commentCnt);
        dest.writeString(this.content);
        dest.writeInt(this.costTime);
        dest.writeString(this.dataType);
        dest.writeString(this.device);
        dest.writeInt(this.essence);
        dest.writeString(this.essenceName);
        dest.writeInt(this.favCnt);
        dest.writeInt(this.goodRat);
        dest.writeString(this.grade);
        dest.writeInt(this.identType);
        dest.writeString(this.ip);
        dest.writeString(this.ipAddress);
        dest.writeInt(this.isVip);
        dest.writeLong(this.mid);
        dest.writeString(this.name);
        dest.writeString(this.opTime);
        dest.writeInt(this.postId);
        dest.writeString(this.pubTime);
        dest.writeString(this.repTime);
        dest.writeInt(this.resId);
        dest.writeString(this.resTitle);
        dest.writeInt(this.resType);
        dest.writeString(this.resourceKey);
        dest.writeString(this.source);
        dest.writeInt(this.status);
        // Stores true as byte 1 and false as byte 0.
        dest.writeByte(this.stick ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.udid);
        dest.writeString(this.version);
        dest.writeInt(this.viewCnt);
        dest.writeString(this.sealReward);
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them; a null
     * string written there reads back as null.
     */
    public ForumPostInfoTO(Parcel in) {
        this.avatarUrl = in.readString();
        this.channelFlag = in.readInt();
        this.commentCnt = in.readInt();
        this.content = in.readString();
        this.costTime = in.readInt();
        this.dataType = in.readString();
        this.device = in.readString();
        this.essence = in.readInt();
        this.essenceName = in.readString();
        this.favCnt = in.readInt();
        this.goodRat = in.readInt();
        this.grade = in.readString();
        this.identType = in.readInt();
        this.ip = in.readString();
        this.ipAddress = in.readString();
        this.isVip = in.readInt();
        this.mid = in.readLong();
        this.name = in.readString();
        this.opTime = in.readString();
        this.postId = in.readInt();
        this.pubTime = in.readString();
        this.repTime = in.readString();
        this.resId = in.readInt();
        this.resTitle = in.readString();
        this.resType = in.readInt();
        this.resourceKey = in.readString();
        this.source = in.readString();
        this.status = in.readInt();
        // Any non-zero byte counts as true, which covers the 1 written for true above.
        this.stick = in.readByte() != 0;
        this.title = in.readString();
        this.udid = in.readString();
        this.version = in.readString();
        this.viewCnt = in.readInt();
        this.sealReward = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls of the requested size for the framework to fill.
     */
    public static final Creator<ForumPostInfoTO> CREATOR = new Creator<ForumPostInfoTO>() {
        @Override
        public ForumPostInfoTO createFromParcel(Parcel source) {
            return new ForumPostInfoTO(source);
        }

        @Override
        public ForumPostInfoTO[] newArray(int size) {
            return new ForumPostInfoTO[size];
        }
    };
}
