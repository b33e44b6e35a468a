/*
 * Models a single chat message with owner, sender and receiver ids, nicknames, timestamp, content,
 * extra data, title and send and read flags, filled by Gson from the annotated JSON keys and
 * parceled for Android. createObjId derives a message id by hashing the owner, timestamp, sender
 * and receiver. equals compares those same four values, so two copies of a message match whatever
 * their content or flags. isFromPush and unreadCount carry no @SerializedName; isFromPush travels
 * in the parcel as a byte, while unreadCount is not written to it.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import app.geetest.UiHelper;

import com.google.gson.annotations.SerializedName;

public class ChatMsgTO implements Parcelable {

    // 已读
    public static final int READ = 1;
    // 未读
    public static final int UNREAD = 0;

    // 发送失败
    public static final int SEND_FAIL = -1;

    // 正在发送
    public static final int SENDING = 1;

    // 发送成功
    public static final int SEND_SUC = 0;

    /**
     * JSON keys map to fields of the same name, except extData, which lands in extContent.
     */
    @SerializedName("objId")
    private String objId;
    @SerializedName("ownerMid")
    private long ownerMid;
    @SerializedName("senderMid")
    private long senderMid;
    @SerializedName("senderNickName")
    private String senderNickName;
    @SerializedName("receiverMid")
    private long receiverMid;
    @SerializedName("receiverNickName")
    private String receiverNickName;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("content")
    private String content;
    @SerializedName("extData")
    private String extContent;
    @SerializedName("title")
    private String title;
    @SerializedName("sendFlag")
    private int sendFlag;
    @SerializedName("readFlag")
    private int readFlag;

    /**
     * writeToParcel writes isFromPush as a byte but never writes unreadCount, so a copy rebuilt
     * from a parcel has unreadCount 0.
     */
    private boolean isFromPush;
    private int unreadCount;

    public ChatMsgTO() {}

    /**
     * Joins the four values with underscores and hashes the string with UiHelper.md5(temp, true).
     * Example: ownerMid 10, createTime 1500, senderMid 10, receiverMid 20 give "10_1500_10_20"
     * before hashing. The same four values always produce the same id, and order matters: swapping
     * senderMid and receiverMid gives a different string.
     */
    public static String createObjId(long ownerMid, long createTime, long senderMid, long receiverMid) {
        String temp = ownerMid + "_" + createTime + "_" + senderMid + "_" + receiverMid;
        return UiHelper.md5(temp, true);
    }

    /**
     * Matches on ownerMid, senderMid, receiverMid and createTime, the inputs of createObjId;
     * objId, content, nicknames and flags are not compared. It uses instanceof, so a subclass
     * instance can equal a ChatMsgTO.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMsgTO)) return false;

        ChatMsgTO chatMsgTO = (ChatMsgTO) o;

        if (ownerMid != chatMsgTO.getOwnerMid()) return false;
        if (senderMid != chatMsgTO.getSenderMid()) return false;
        if (receiverMid != chatMsgTO.getReceiverMid()) return false;
        return createTime == chatMsgTO.getCreateTime();
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtContent() {
        return extContent;
    }

    public String getObjId() {
        return objId;
    }

    public long getOwnerMid() {
        return ownerMid;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public long getReceiverMid() {
        return receiverMid;
    }

    public String getReceiverNickName() {
        return receiverNickName;
    }

    public int getSendFlag() {
        return sendFlag;
    }

    public long getSenderMid() {
        return senderMid;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getTitle() {
        return title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isFromPush() {
        return isFromPush;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtContent(String extContent) {
        this.extContent = extContent;
    }

    public void setFromPush(boolean fromPush) {
        isFromPush = fromPush;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setOwnerMid(long ownerMid) {
        this.ownerMid = ownerMid;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setReceiverMid(long receiverMid) {
        this.receiverMid = receiverMid;
    }

    public void setReceiverNickName(String receiverNickName) {
        this.receiverNickName = receiverNickName;
    }

    public void setSendFlag(int sendFlag) {
        this.sendFlag = sendFlag;
    }

    public void setSenderMid(long senderMid) {
        this.senderMid = senderMid;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; strings, longs and ints are
        // mixed, so one shifted read misinterprets the bytes of every field after it.
        dest.writeString(objId);
        dest.writeLong(ownerMid);
        dest.writeLong(senderMid);
        dest.writeString(senderNickName);
        dest.writeLong(receiverMid);
        dest.writeString(receiverNickName);
        dest.writeLong(createTime);
        dest.writeString(content);
        dest.writeString(extContent);
        dest.writeString(title);
        dest.writeInt(sendFlag);
        dest.writeInt(readFlag);
        // The boolean is stored as byte 1 or 0, and the constructor treats only 1 as true.
        dest.writeByte(isFromPush ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ChatMsgTO> CREATOR = new Parcelable.Creator<ChatMsgTO>() {
        @Override
        public ChatMsgTO createFromParcel(Parcel source) {
            return new ChatMsgTO(source);
        }

        @Override
        public ChatMsgTO[] newArray(int size) {
            return new ChatMsgTO[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field; strings written as null come back null.
     */
    public ChatMsgTO(Parcel parcel) {
        objId = parcel.readString();
        ownerMid = parcel.readLong();
        senderMid = parcel.readLong();
        senderNickName = parcel.readString();
        receiverMid = parcel.readLong();
        receiverNickName = parcel.readString();
        createTime = parcel.readLong();
        content = parcel.readString();
        extContent = parcel.readString();
        title = parcel.readString();
        sendFlag = parcel.readInt();
        readFlag = parcel.readInt();
        isFromPush = parcel.readByte() == 1;
    }
}
