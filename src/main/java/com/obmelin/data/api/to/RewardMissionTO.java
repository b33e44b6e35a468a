/*
 * Carries one reward mission for display: the resources it grants, a type string and a name, sent
 * between components as a Parcelable. The constants name reward kinds as strings. Unlike
 * RewardMission, getResList returns the stored list as it is, so it may be null. The Parcel is
 * written and read in the order list, type, name.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RewardMissionTO implements Parcelable {

    /**
     * Each value equals its constant's name, so a type string can be compared with these using
     * equals.
     */
    public static final String REWARD_FIRST_LOGIN="REWARD_FIRST_LOGIN";
    public static final String REWARD_DAILY_LOGIN="REWARD_DAILY_LOGIN";
    public static final String REWARD_SERIES_LOGIN="REWARD_SERIES_LOGIN";
    public static final String REWARD_ONE_PROPS="REWARD_ONE_PROPS";
    public static final String REWARD_ROLE_RANK="REWARD_ROLE_RANK";
    public static final String REWARD_TOTAL_CONSUME="REWARD_TOTAL_CONSUME";
    public static final String REWARD_FIRST_CONSUME="REWARD_FIRST_CONSUME";
    public static final String REWARD_SHARE="REWARD_SHARE";


    private List<ResourceTO> resList;
    private String viewMissionType;
    private String viewMissionName;

    /**
     * Returns null when no list was set, parsed or unparceled.
     */
    public List<ResourceTO> getResList() {
        return resList;
    }

    public void setResList(List<ResourceTO> resList) {
        this.resList = resList;
    }

    public String getViewMissionName() {
        return viewMissionName;
    }

    public void setViewMissionName(String viewMissionName) {
        this.viewMissionName = viewMissionName;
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.resList);
        dest.writeString(this.viewMissionType);
        dest.writeString(this.viewMissionName);
    }

    public RewardMissionTO() {
    }

    /**
     * Reads in the same order writeToParcel writes; a null list or string comes back as null.
     */
    public RewardMissionTO(Parcel in) {
        this.resList = in.createTypedArrayList(ResourceTO.CREATOR);
        this.viewMissionType = in.readString();
        this.viewMissionName = in.readString();
    }

    public static final Parcelable.Creator<RewardMissionTO> CREATOR = new Parcelable.Creator<RewardMissionTO>() {
        @Override
        public RewardMissionTO createFromParcel(Parcel source) {
            return new RewardMissionTO(source);
        }

        @Override
        public RewardMissionTO[] newArray(int size) {
            return new RewardMissionTO[size];
        }
    };
}
