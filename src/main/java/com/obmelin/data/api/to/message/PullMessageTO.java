/*
 * Carries the body of one pulled system message: sender, four timestamps, a source id, a notice
 * flag, text and HTML content, extension data, title, link, channel category ids and a business
 * category. Gson fills it from JSON, with the JSON key extData landing in the field extContent.
 * PullItemTO nests it under systemMessage. The Parcel writer and the private Parcel constructor
 * walk the sixteen fields in one fixed order, so a new field must go at the same position in both.
 */
package com.obmelin.data.api.to.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息  拉取消息实体
 */
public class PullMessageTO implements Parcelable {

    /**
     * Object id kept as a String. PullItemTO also carries a key named objId at its own level.
     */
    @SerializedName("objId")
    private String objId;
    /** 发送者ID */
    @SerializedName("senderMid")
    private long senderMid;
    /** 发送者昵称 */
    @SerializedName("senderNickName")
    private String senderNickName;
    /** 创建时间 */
    @SerializedName("createTime")
    private long createTime;
    /** 结束时间 */
    @SerializedName("endTime")
    private long endTime;
    /** 开始时间 */
    @SerializedName("startTime")
    private long startTime;
    /** 修改时间  */
    @SerializedName("updateTime")
    private long updateTime;
    /** 资源id */
    @SerializedName("sourceId")
    private long sourceId;
    /** 是否为通知 */
    @SerializedName("isNotice")
    private boolean isNotice;
    /** 消息内容 */
    @SerializedName("contentTXT")
    private String contentTXT;
    /** 消息内容 HTML */
    @SerializedName("contentHTML")
    private String contentHTML;
    /** 扩展内容 */
    @SerializedName("extData")
    private String extContent;
    /** 标题 */
    @SerializedName("title")
    private String title;
    /** 跳转url */
    @SerializedName("url")
    private String url;
    /** 频道分类 */
    @SerializedName("channelCategory")
    private List<Integer> channelCategory;
    /** 业务分类 */
    @SerializedName("businessCategory")
    private int businessCategory;

    /**
     * No-argument constructor that Gson can use before it fills fields by reflection.
     */
    public PullMessageTO() {

    }

    /**
     * Takes all sixteen values in field order. The channelCategory list reference is kept as
     * passed, so later changes the caller makes to that list show through here.
     */
    public PullMessageTO(String objId, long senderMid, String senderNickName, long createTime, long endTime, long startTime, long updateTime, long sourceId, boolean isNotice, String contentTXT, String contentHTML, String extContent, String title, String url, List<Integer> channelCategory, int businessCategory) {
        this.objId = objId;
        this.senderMid = senderMid;
        this.senderNickName = senderNickName;
        this.createTime = createTime;
        this.endTime = endTime;
        this.startTime = startTime;
        this.updateTime = updateTime;
        this.sourceId = sourceId;
        this.isNotice = isNotice;
        this.contentTXT = contentTXT;
        this.contentHTML = contentHTML;
        this.extContent = extContent;
        this.title = title;
        this.url = url;
        this.channelCategory = channelCategory;
        this.businessCategory = businessCategory;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public long getSenderMid() {
        return senderMid;
    }

    public void setSenderMid(long senderMid) {
        this.senderMid = senderMid;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Gson binds the JSON key isNotice to the field directly, not through this getter and the
     * setIsNotice setter.
     */
    public boolean isNotice() {
        return isNotice;
    }

    public void setIsNotice(boolean isNotice) {
        this.isNotice = isNotice;
    }

    public String getContentTXT() {
        return contentTXT;
    }

    public void setContentTXT(String contentTXT) {
        this.contentTXT = contentTXT;
    }

    /**
     * Returns the value that Gson reads from the JSON key extData, not from a key named
     * extContent.
     */
    public String getExtContent() {
        return extContent;
    }

    public void setExtContent(String extContent) {
        this.extContent = extContent;
    }

    public String getContentHTML() {
        return contentHTML;
    }

    public void setContentHTML(String contentHTML) {
        this.contentHTML = contentHTML;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list itself. After Gson parsing it may be null if the key was absent, but
     * after unparcelling it is always an ArrayList.
     */
    public List<Integer> getChannelCategory() {
        return channelCategory;
    }

    public void setChannelCategory(List<Integer> channelCategory) {
        this.channelCategory = channelCategory;
    }

    public int getBusinessCategory() {
        return businessCategory;
    }

    public void setBusinessCategory(int businessCategory) {
        this.businessCategory = businessCategory;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields and wraps string values in quotes. A null string concatenates
        // as the text null inside those quotes.
        return "PullMessageTO{" +
                "objId='" + objId + '\'' +
                ", senderMid=" + senderMid +
                ", senderNickName='" + senderNickName + '\'' +
                ", createTime=" + createTime +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", updateTime=" + updateTime +
                ", sourceId=" + sourceId +
                ", isNotice=" + isNotice +
                ", contentTXT='" + contentTXT + '\'' +
                ", contentHTML='" + contentHTML + '\'' +
                ", extContent='" + extContent + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", channelCategory=" + channelCategory +
                ", businessCategory=" + businessCategory +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order below is the contract with the private Parcel constructor. Each write is
        // matched by a read of the same type at the same position.
        out.writeString(objId);
        out.writeLong(senderMid);
        out.writeString(senderNickName);
        out.writeLong(createTime);
        out.writeLong(endTime);
        out.writeLong(startTime);
        out.writeLong(updateTime);
        out.writeLong(sourceId);
        // The boolean is stored as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        out.writeByte((byte)(isNotice ? 1 : 0));
        out.writeString(contentTXT);
        out.writeString(contentHTML);
        out.writeString(extContent);
        out.writeString(title);
        out.writeString(url);
        // writeList records the list size and each element with a type tag, so the reader can
        // rebuild the Integer values.
        out.writeList(channelCategory);
        out.writeInt(businessCategory);
    }

    /**
     * Android looks up this static CREATOR field by name when it unparcels a message.
     */
    public static final Creator<PullMessageTO> CREATOR = new Creator<PullMessageTO>() {
        public PullMessageTO createFromParcel(Parcel in) {
            return new PullMessageTO(in);
        }
        public PullMessageTO[] newArray(int size) {
            return new PullMessageTO[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field. A mismatch in type or order would misread every value
     * after it.
     */
    private PullMessageTO(Parcel in) {
        objId = in.readString();
        senderMid = in.readLong();
        senderNickName = in.readString();
        createTime = in.readLong();
        endTime = in.readLong();
        startTime = in.readLong();
        updateTime = in.readLong();
        sourceId = in.readLong();
        isNotice = in.readByte() != 0;
        contentTXT = in.readString();
        contentHTML = in.readString();
        extContent = in.readString();
        title = in.readString();
        url = in.readString();
        // A fresh ArrayList is created first because readList adds into an existing list. As a
        // result, channelCategory is a non-null ArrayList after unparcelling.
        channelCategory = new ArrayList<>();
        in.readList(channelCategory, channelCategory.getClass().getClassLoader());
        // Read last, to match the final writeInt in writeToParcel.
        businessCategory = in.readInt();
    }
}
