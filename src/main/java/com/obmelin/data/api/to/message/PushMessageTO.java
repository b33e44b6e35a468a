/*
 * Carries one pushed system message: sender, text content, title, link, extension data, a message
 * type, channel category ids, a business category and a send time. Gson fills the first nine
 * fields from their JSON keys. sendTime has no annotation and no setter, so in the shown code it
 * gets a value only from Gson by field name or from a Parcel. PushSystemMessageTO nests an
 * instance under its res key.
 */
package com.obmelin.data.api.to.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 系统消息推送实体类
 */
public class PushMessageTO implements Parcelable {

    @SerializedName("senderMid")
    private long senderMid;
    @SerializedName("senderNickName")
    private String senderNickName;
    /**
     * Single content string. The pulled message splits its content into contentTXT and contentHTML
     * instead.
     */
    @SerializedName("content")
    private String content;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    /**
     * Bound to the JSON key extContent, whereas PullMessageTO fills its extContent field from
     * extData.
     */
    @SerializedName("extContent")
    private String extContent;
    @SerializedName("msgType")
    private int msgType;
    /**
     * May be null after Gson parsing if the key is missing.
     */
    @SerializedName("channelCategory")
    private List<Integer> channelCategory;
    @SerializedName("businessCategory")
    private int businessCategory;

    /** When the message was sent, in milliseconds. */
    private long sendTime;

    /**
     * Returns 0 when the value was never set.
     */
    public long getSendTime() {
        return sendTime;
    }

    /**
     * No-argument constructor that Gson can use before it fills fields by reflection.
     */
    public PushMessageTO() {

    }

    /**
     * Takes nine values but not sendTime, which stays 0 here.
     */
    public PushMessageTO(long senderMid, String senderNickName, String content, String title, String url, String extContent, int msgType, List<Integer> channelCategory, int businessCategory) {
        this.senderMid = senderMid;
        this.senderNickName = senderNickName;
        this.content = content;
        this.title = title;
        this.url = url;
        this.extContent = extContent;
        this.msgType = msgType;
        this.channelCategory = channelCategory;
        this.businessCategory = businessCategory;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getExtContent() {
        return extContent;
    }

    public void setExtContent(String extContent) {
        this.extContent = extContent;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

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
        return "MessageTO{" +
                "senderMid=" + senderMid +
                ", senderNickName='" + senderNickName + '\'' +
                ", sendTime=" +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", extContent='" + extContent + '\'' +
                ", msgType='" + msgType + '\'' +
                ", channelCategory=" + channelCategory +
                ", businessCategory=" + businessCategory +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel order is senderMid, senderNickName, content, title, url, extContent, msgType,
     * channelCategory, businessCategory, sendTime. It must match the private Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(senderMid);
        out.writeString(senderNickName);
        out.writeString(content);
        out.writeString(title);
        out.writeString(url);
        out.writeString(extContent);
        out.writeInt(msgType);
        // writeList records the element count and each element with a type tag. readArrayList on
        // the reading side builds a new list from them.
        out.writeList(channelCategory);
        out.writeInt(businessCategory);
        out.writeLong(sendTime);
    }

    /**
     * Android looks up this static CREATOR field by name when it unparcels a pushed message.
     */
    public static final Creator<PushMessageTO> CREATOR = new Creator<PushMessageTO>() {
        public PushMessageTO createFromParcel(Parcel in) {
            return new PushMessageTO(in);
        }
        public PushMessageTO[] newArray(int size) {
            return new PushMessageTO[size];
        }
    };

    private PushMessageTO(Parcel in) {
        senderMid = in.readLong();
        senderNickName = in.readString();
        content = in.readString();
        title = in.readString();
        url = in.readString();
        extContent = in.readString();
        msgType = in.readInt();
        // readArrayList returns a new ArrayList and uses Integer's class loader to resolve the
        // element types.
        channelCategory = in.readArrayList(Integer.class.getClassLoader());
        businessCategory = in.readInt();
        // Read last, to match the final writeLong in writeToParcel.
        sendTime = in.readLong();
    }
}
