/*
 * Carries one mission's fields, including two lists of reward-related child objects, with plain
 * getters and setters, and moves them between Android components as a Parcelable. writeToParcel
 * writes fields by position and the Parcel constructor reads them back in the identical order, so
 * the two must always be edited together. CREATOR is how the framework reaches that constructor.
 * Status strings for the mission lifecycle are exposed as constants, alongside one negative int
 * code.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MissionTO implements Parcelable {
    private int id;
    private String actionType;
    private String missionType;
    private String description;
    private String frequencyType;

    private int repeatTimes;
    private int expireSeconds;
    // 任务详情
    private String missionDetail;
    /**
     * May be null, for example after the empty constructor; callers going through the getter below
     * never see null.
     */
    private List<MissionRewardTO> missionRewardTOs;
    /**
     * Unlike missionRewardTOs, its getter hands back null unchanged when nothing was set.
     */
    private List<ResourceTO> propList;

    private int status;
    private int missionId;
    private String viewMissionStatusType;

    private String viewMissionType;

    private long endTime;

    // 任务尚未接受
    public static final String NOT_ACCEPT = "NOT_ACCEPT";
    // 已经接取, 尚未完成
    public static final String ACCEPTED = "ACCEPTED";
    // 完成, 待领取
    public static final String FINISH = "FINISH";
    // 过期
    public static final String OVER_TIME = "OVER_TIME";
    public static final int REPEAT_MISSION_CODE = -28;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getMissionType() {
        return missionType;
    }

    public void setMissionType(String missionType) {
        this.missionType = missionType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public int getExpireSeconds() {
        return expireSeconds;
    }

    public void setExpireSeconds(int expireSeconds) {
        this.expireSeconds = expireSeconds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMissionDetail() {
        return missionDetail;
    }

    public void setMissionDetail(String missionDetail) {
        this.missionDetail = missionDetail;
    }

    public int getMissionId() {
        return missionId;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    public List<MissionRewardTO> getMissionRewardTOs() {
        // A null field yields a new empty list that is not stored, so items added to that returned
        // list are lost; attaching a list takes setMissionRewardTOs.
        return missionRewardTOs == null ? new ArrayList<>() : missionRewardTOs;
    }

    public void setMissionRewardTOs(List<MissionRewardTO> missionRewardTOs) {
        this.missionRewardTOs = missionRewardTOs;
    }

    public List<ResourceTO> getPropList() {
        return propList;
    }

    public void setPropList(List<ResourceTO> propList) {
        this.propList = propList;
    }

    public String getViewMissionStatusType() {
        return viewMissionStatusType;
    }

    public void setViewMissionStatusType(String viewMissionStatusType) {
        this.viewMissionStatusType = viewMissionStatusType;
    }

    public String getViewMissionType() {
        return viewMissionType;
    }

    public void setViewMissionType(String viewMissionType) {
        this.viewMissionType = viewMissionType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        // Zero tells the framework that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write is positional: the Parcel constructor must read the same 15 fields in this
        // exact order, or every later field receives the wrong bytes.
        dest.writeInt(this.id);
        dest.writeString(this.actionType);
        dest.writeString(this.missionType);
        dest.writeString(this.description);
        dest.writeString(this.frequencyType);
        dest.writeInt(this.repeatTimes);
        dest.writeInt(this.expireSeconds);
        dest.writeString(this.missionDetail);
        // writeTypedList records a null list as length -1, which createTypedArrayList turns back
        // into null, so a null list survives the round trip as null.
        dest.writeTypedList(this.missionRewardTOs);
        dest.writeTypedList(this.propList);
        dest.writeInt(this.status);
        dest.writeInt(this.missionId);
        dest.writeString(this.viewMissionStatusType);
        dest.writeString(this.viewMissionType);
        dest.writeLong(this.endTime);
    }

    /**
     * Leaves numbers at 0 and strings and lists at null.
     */
    public MissionTO() {
    }

    public MissionTO(Parcel in) {
        this.id = in.readInt();
        this.actionType = in.readString();
        this.missionType = in.readString();
        this.description = in.readString();
        this.frequencyType = in.readString();
        this.repeatTimes = in.readInt();
        this.expireSeconds = in.readInt();
        this.missionDetail = in.readString();
        // Each element is rebuilt through the element type's own CREATOR, mirroring writeTypedList
        // above.
        this.missionRewardTOs = in.createTypedArrayList(MissionRewardTO.CREATOR);
        this.propList = in.createTypedArrayList(ResourceTO.CREATOR);
        this.status = in.readInt();
        this.missionId = in.readInt();
        this.viewMissionStatusType = in.readString();
        this.viewMissionType = in.readString();
        this.endTime = in.readLong();
    }

    /**
     * The framework finds this static field by name to rebuild instances; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<MissionTO> CREATOR = new Creator<MissionTO>() {
        @Override
        public MissionTO createFromParcel(Parcel source) {
            return new MissionTO(source);
        }

        @Override
        public MissionTO[] newArray(int size) {
            return new MissionTO[size];
        }
    };
}
