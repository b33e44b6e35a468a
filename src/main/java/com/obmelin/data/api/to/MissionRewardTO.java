/*
 * Describes one reward of a mission: a type code, plus a property string whose reported value
 * depends on that type. It is Parcelable and travels in lists inside MissionRewardsTO.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class MissionRewardTO implements Parcelable {

    private int missionId;
    private String rewardType;
    private String rewardProp;
    private int order;

    public int getMissionId() {
        return missionId;
    }

    /**
     * For rewardType "SPECIAL_REWARD" or "DAI_JIN_QUAN" this returns "1" whatever rewardProp
     * holds. For example, type "DAI_JIN_QUAN" with rewardProp "50" yields "1", while any other
     * type, or a null type, returns rewardProp unchanged. Putting the literals first in equals
     * means a null rewardType cannot throw here.
     */
    public String getRewardProp() {
        if("SPECIAL_REWARD".equals(this.rewardType)
                || "DAI_JIN_QUAN".equals(this.rewardType)) {
            return "1";
        }
        return rewardProp;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    public void setRewardProp(String rewardProp) {
        this.rewardProp = rewardProp;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.missionId);
        dest.writeString(this.rewardType);
        // The raw rewardProp field is written rather than getRewardProp(), so the "1" substitution
        // is not stored; the getter applies it again after reading.
        dest.writeString(this.rewardProp);
    }

    public MissionRewardTO() {
    }

    public MissionRewardTO(Parcel in) {
        this.missionId = in.readInt();
        this.rewardType = in.readString();
        this.rewardProp = in.readString();
    }

    public static final Parcelable.Creator<MissionRewardTO> CREATOR = new Parcelable.Creator<MissionRewardTO>() {
        @Override
        public MissionRewardTO createFromParcel(Parcel source) {
            return new MissionRewardTO(source);
        }

        @Override
        public MissionRewardTO[] newArray(int size) {
            return new MissionRewardTO[size];
        }
    };
}
