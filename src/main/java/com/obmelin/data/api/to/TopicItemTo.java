/*
 * Describes one topic item: texts, two counts with their matching view strings, participation
 * flags, timestamps, status and type. writeToParcel writes every field in declaration order, and
 * the Parcel constructor reads them back in the same order. That constructor is the only one, so
 * the two call sequences must stay identical in both order and value type.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicItemTo implements Parcelable {

    /* 描述 */
    private String briefComment;

    /**
     * Paired with consView in the same way prosCount is paired with prosView; each count is an int
     * and each view is a string.
     */
    private int consCount;

    private String consView;

    /**
     * A long like startTime, parceled with writeLong; the code does not fix its unit.
     */
    private long endTimeOfReward;

    // 主键
    private int id;

    // 我是否参与过
    private int isParticipate;
    /**
     * An int flag like isParticipate, parceled as a plain int with no conversion to boolean.
     */
    private int isPostedComment;
    /**
     * May be null; writeString and readString carry null through the parcel unchanged.
     */
    private String operator;

    // 参选人数
    private int participants;

    private int prosCount;

    private String prosView;

    /* 开始时间 */
    private long startTime;

    // 状态
    private int status;

    /* 标题 */
    private String title;

    private int type;

    public String getBriefComment() {
        return briefComment;
    }

    public int getConsCount() {
        return consCount;
    }

    public String getConsView() {
        return consView;
    }

    public long getEndTimeOfReward() {
        return endTimeOfReward;
    }

    public int getId() {
        return id;
    }

    public int getIsParticipate() {
        return isParticipate;
    }

    public int getIsPostedComment() {
        return isPostedComment;
    }

    public String getOperator() {
        return operator;
    }

    public int getParticipants() {
        return participants;
    }

    public int getProsCount() {
        return prosCount;
    }

    public String getProsView() {
        return prosView;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setBriefComment(String briefComment) {
        this.briefComment = briefComment;
    }

    public void setConsCount(int consCount) {
        this.consCount = consCount;
    }

    public void setConsView(String consView) {
        this.consView = consView;
    }

    public void setEndTimeOfReward(long endTimeOfReward) {
        this.endTimeOfReward = endTimeOfReward;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsParticipate(int isParticipate) {
        this.isParticipate = isParticipate;
    }

    public void setIsPostedComment(int isPostedComment) {
        this.isPostedComment = isPostedComment;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public void setProsCount(int prosCount) {
        this.prosCount = prosCount;
    }

    public void setProsView(String prosView) {
        this.prosView = prosView;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final Creator<TopicItemTo> CREATOR = new Creator<TopicItemTo>() {
        @Override
        public TopicItemTo createFromParcel(Parcel parcel) {
            return new TopicItemTo(parcel);
        }

        @Override
        public TopicItemTo[] newArray(int size) {
            return new TopicItemTo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fifteen values go out in declaration order: five strings, eight ints and two longs. The
        // constructor below must read the same types in the same order.
        parcel.writeString(briefComment);
        parcel.writeInt(consCount);
        parcel.writeString(consView);
        parcel.writeLong(endTimeOfReward);
        parcel.writeInt(id);
        parcel.writeInt(isParticipate);
        parcel.writeInt(isPostedComment);
        parcel.writeString(operator);
        parcel.writeInt(participants);
        parcel.writeInt(prosCount);
        parcel.writeString(prosView);
        parcel.writeLong(startTime);
        parcel.writeInt(status);
        parcel.writeString(title);
        parcel.writeInt(type);
    }

    /**
     * Using the wrong reader type breaks the layout. For example, readInt for endTimeOfReward
     * would consume four bytes instead of eight and shift every later field.
     */
    public TopicItemTo(Parcel parcel) {
        briefComment = parcel.readString();
        consCount = parcel.readInt();
        consView = parcel.readString();
        endTimeOfReward = parcel.readLong();
        id = parcel.readInt();
        isParticipate = parcel.readInt();
        isPostedComment = parcel.readInt();
        operator = parcel.readString();
        participants = parcel.readInt();
        prosCount = parcel.readInt();
        prosView = parcel.readString();
        startTime = parcel.readLong();
        status = parcel.readInt();
        title = parcel.readString();
        type = parcel.readInt();
    }

}
