/*
 * Holds one pulled message entry for a member: delete and read flags, the member id, an object id
 * and the nested PullMessageTO body. Gson fills the fields from the JSON keys named by
 * @SerializedName. The Parcelable methods let an entry move between Android components.
 * writeToParcel and the private Parcel constructor must handle the same five values in the same
 * order, and the nested message is written through its own Parcelable code.
 */
package com.obmelin.data.api.to.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户消息条目实体
 */
public class PullItemTO implements Parcelable {

    /** 是否已删除的标志位   0：未删除  1：已删除 */
    @SerializedName("isDelete")
    private int isDelete;
    /** 是否已读的标志位  0：未读  1：已读 */
    @SerializedName("isRead")
    private int isRead;
    /** 会员ID */
    @SerializedName("mid")
    private long mid;
    @SerializedName("objId")
    private String objId;
    /**
     * Nested message body. It may be null when the JSON lacks it, and writeParcelable and
     * readParcelable carry that null through the Parcel as a null marker.
     */
    @SerializedName("systemMessage")
    private PullMessageTO systemMessage;

    /**
     * No-argument constructor, which Gson can use before it sets the fields by reflection.
     */
    public PullItemTO() {

    }

    /**
     * Stores every value as passed, including the systemMessage reference, so the caller and this
     * entry share one message object.
     */
    public PullItemTO(int isDelete, int isRead, long mid, String objId, PullMessageTO systemMessage) {
        this.isDelete = isDelete;
        this.isRead = isRead;
        this.mid = mid;
        this.objId = objId;
        this.systemMessage = systemMessage;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public PullMessageTO getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(PullMessageTO systemMessage) {
        this.systemMessage = systemMessage;
    }

    @Override
    public String toString() {
        return "PullItemTO{" +
                "isDelete=" + isDelete +
                ", isRead=" + isRead +
                ", mid=" + mid +
                ", objId='" + objId + '\'' +
                ", systemMessage=" + systemMessage +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isDelete);
        dest.writeInt(isRead);
        dest.writeLong(mid);
        dest.writeString(objId);
        // Flag 0 means no special write flags. The nested message appends its own fields here, so
        // its layout must stay in step with PullMessageTO's reader.
        dest.writeParcelable(systemMessage, 0);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild entries from a Parcel.
     * newArray builds typed arrays of entries.
     */
    public static final Creator<PullItemTO> CREATOR = new Creator<PullItemTO>() {

        public PullItemTO createFromParcel(Parcel in) {
            return new PullItemTO(in);
        }

        public PullItemTO[] newArray(int size) {
            return new PullItemTO[size];
        }
    };

    /**
     * Reads in exactly the write order: int, int, long, String, then the nested parcelable.
     * Swapping any two reads would shift every later value.
     */
    private PullItemTO(Parcel in) {
        isDelete = in.readInt();
        isRead = in.readInt();
        mid = in.readLong();
        objId = in.readString();
        // The class loader of PullMessageTO is passed so Android can find the nested object's
        // CREATOR.
        systemMessage = in.readParcelable(PullMessageTO.class.getClassLoader());
    }
}
