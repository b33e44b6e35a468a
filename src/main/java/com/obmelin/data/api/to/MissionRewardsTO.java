/*
 * Wraps a list of MissionRewardTO so the whole set can be parcelled as one object. writeToParcel
 * hands the list to writeTypedList, and the Parcel constructor rebuilds it with
 * MissionRewardTO.CREATOR.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MissionRewardsTO implements Parcelable {

    private List<MissionRewardTO> missionRewardTOs;

    public List<MissionRewardTO> getMissionRewardTOs() {
        return missionRewardTOs;
    }

    public void setMissionRewardTOs(List<MissionRewardTO> missionRewardTOs) {
        this.missionRewardTOs = missionRewardTOs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(missionRewardTOs);
    }

    public MissionRewardsTO() {
    }

    public MissionRewardsTO(Parcel in) {
        // A null list is restored as null. Any other list comes back as a new ArrayList of rebuilt
        // elements, not as the instance that was written.
        this.missionRewardTOs = in.createTypedArrayList(MissionRewardTO.CREATOR);
    }

    public static final Creator<MissionRewardsTO> CREATOR = new Creator<MissionRewardsTO>() {
        @Override
        public MissionRewardsTO createFromParcel(Parcel source) {
            return new MissionRewardsTO(source);
        }

        @Override
        public MissionRewardsTO[] newArray(int size) {
            return new MissionRewardsTO[size];
        }
    };
}
