package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * MessageTO as the server sends it; fields are named after the JSON keys.
 */
public class MessageTO implements Parcelable {
    private long msgId;
    private int showType;
    private String messageContent;
    private long createdDate;
    private String title;
    private List<MessageResTO> messageResList;
    private long type;

    public MessageTO() {
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MessageResTO> getMessageResList() {
        return messageResList;
    }

    public void setMessageResList(List<MessageResTO> messageResList) {
        this.messageResList = messageResList;
    }

    public long getType() {
        return type;
    }

    protected MessageTO(Parcel in) {
        msgId = in.readLong();
        showType = in.readInt();
        messageContent = in.readString();
        createdDate = in.readLong();
        title = in.readString();
        messageResList = in.readArrayList(MessageTO.class.getClassLoader());
        type = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeInt(showType);
        dest.writeString(messageContent);
        dest.writeLong(createdDate);
        dest.writeString(title);
        dest.writeList(messageResList);
        dest.writeLong(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MessageTO> CREATOR = new Parcelable.Creator<MessageTO>() {
        @Override
        public MessageTO createFromParcel(Parcel source) {
            return new MessageTO(source);
        }

        @Override
        public MessageTO[] newArray(int size) {
            return new MessageTO[size];
        }
    };
}
