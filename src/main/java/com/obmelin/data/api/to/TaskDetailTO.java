/*
 * Carries one task's details between screens as a Parcelable: its texts, type codes, start and end
 * times, and three nested lists of resources, progress stages and rewards. Callers fill it through
 * the setters after the no-argument constructor, or the Parcel constructor rebuilds it from what
 * writeToParcel produced. The two methods share an unwritten layout: strings, id and types first,
 * then startTime before endTime, then the three lists. Any change to one must be made in the
 * other.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 任务详情实体
 */
public class TaskDetailTO implements Parcelable {

    /** 任务描述 */
    private String description;

    /** 结束时间 */
    private long endTime;

    /** 具体任务描述 */
    private String missionDetail;

    /** 任务ID */
    private int missionId;

    /** 任务类型 */
    private String missionType;

    /** 视图任务类型 */
    private String viewMissionType;

    /** 视图任务状态类型 */
    private String viewMissionStatusType;

    /** 开始时间 */
    private long startTime;

    /** 资源对象List */
    private List<ResourceTO> resList;

    /** 任务不同阶段的过程List */
    private List<MissionProgressTO> missionProgresses;

    /** 任务奖励List */
    private List<MissionRewardTO> missionRewardTOs;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<MissionProgressTO> getMissionProgresses() {
        return missionProgresses;
    }

    public void setMissionProgresses(List<MissionProgressTO> missionProgresses) {
        this.missionProgresses = missionProgresses;
    }

    public List<MissionRewardTO> getMissionRewardTOs() {
        return missionRewardTOs;
    }

    public void setMissionRewardTOs(List<MissionRewardTO> missionRewardTOs) {
        this.missionRewardTOs = missionRewardTOs;
    }

    public String getMissionType() {
        return missionType;
    }

    public void setMissionType(String missionType) {
        this.missionType = missionType;
    }

    public List<ResourceTO> getResList() {
        return resList;
    }

    public void setResList(List<ResourceTO> resList) {
        this.resList = resList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields go out in a fixed order that differs from declaration order, and the Parcel
        // constructor reads exactly this sequence. Inserting or reordering a write here without
        // the matching read shifts every later value.
        parcel.writeString(description);
        parcel.writeString(missionDetail);
        parcel.writeInt(missionId);
        parcel.writeString(missionType);
        parcel.writeString(viewMissionType);
        parcel.writeString(viewMissionStatusType);
        // startTime is written before endTime, the reverse of their declaration order, and the
        // constructor reads them in that same order.
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        // writeTypedList stores a null list as a length of -1. A missing list therefore comes back
        // as null from createTypedArrayList, while an empty list comes back empty.
        parcel.writeTypedList(resList);
        parcel.writeTypedList(missionProgresses);
        parcel.writeTypedList(missionRewardTOs);
    }

    public static final Creator<TaskDetailTO> CREATOR = new Creator<TaskDetailTO>() {
        @Override
        public TaskDetailTO createFromParcel(Parcel parcel) {
            return new TaskDetailTO(parcel);
        }

        @Override
        public TaskDetailTO[] newArray(int size) {
            return new TaskDetailTO[size];
        }
    };

    /**
     * Leaves all three lists null, both times at 0 and the strings null until the setters run.
     */
    public TaskDetailTO() {
    }

    public TaskDetailTO(Parcel parcel) {
        description = parcel.readString();
        missionDetail = parcel.readString();
        missionId = parcel.readInt();
        missionType = parcel.readString();
        viewMissionType = parcel.readString();
        viewMissionStatusType = parcel.readString();
        startTime = parcel.readLong();
        endTime = parcel.readLong();
        // Each list is rebuilt with its element type's CREATOR, which must read back what that
        // element's writeToParcel wrote.
        resList = parcel.createTypedArrayList(ResourceTO.CREATOR);
        missionProgresses = parcel.createTypedArrayList(MissionProgressTO.CREATOR);
        missionRewardTOs = parcel.createTypedArrayList(MissionRewardTO.CREATOR);
    }

}
