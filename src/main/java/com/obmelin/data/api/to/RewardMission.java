/*
 * Groups the reward resources for three occasions (first login, sharing and daily login), each as
 * a list of ResourceTO, and passes them between components as a Parcelable. The getters hand back
 * a fresh empty list when one is missing, so callers can iterate without null checks, but that
 * list is not stored. writeToParcel and the Parcel constructor must keep the order first login,
 * share, daily login.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RewardMission implements Parcelable{
    private List<ResourceTO> rewardFirstLogin;
    private List<ResourceTO> rewardShare;
    private List<ResourceTO> rewardDailyLogin;

    public RewardMission() {
    }

    public List<ResourceTO> getRewardDailyLogin() {
        return rewardDailyLogin==null? new ArrayList<ResourceTO>():rewardDailyLogin;
    }

    public void setRewardDailyLogin(List<ResourceTO> rewardDailyLogin) {
        this.rewardDailyLogin = rewardDailyLogin;
    }

    public List<ResourceTO> getRewardFirstLogin() {
        return rewardFirstLogin==null? new ArrayList<ResourceTO>(): rewardFirstLogin;
    }

    public void setRewardFirstLogin(List<ResourceTO> rewardFirstLogin) {
        this.rewardFirstLogin = rewardFirstLogin;
    }

    public List<ResourceTO> getRewardShare() {
        return rewardShare==null? new ArrayList<ResourceTO>():rewardShare;
    }

    public void setRewardShare(List<ResourceTO> rewardShare) {
        this.rewardShare = rewardShare;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and read back as null, which the getters then replace
        // with an empty list.
        dest.writeTypedList(this.rewardFirstLogin);
        dest.writeTypedList(this.rewardShare);
        dest.writeTypedList(this.rewardDailyLogin);
    }

    public RewardMission(Parcel in) {
        this.rewardFirstLogin = in.createTypedArrayList(ResourceTO.CREATOR);
        this.rewardShare = in.createTypedArrayList(ResourceTO.CREATOR);
        this.rewardDailyLogin = in.createTypedArrayList(ResourceTO.CREATOR);
    }

    public static final Parcelable.Creator<RewardMission> CREATOR = new Parcelable.Creator<RewardMission>() {
        @Override
        public RewardMission createFromParcel(Parcel source) {
            return new RewardMission(source);
        }

        @Override
        public RewardMission[] newArray(int size) {
            return new RewardMission[size];
        }
    };


}
