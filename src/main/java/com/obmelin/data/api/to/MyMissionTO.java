/*
 * Bundles a user's missions as two MissionTO lists plus one RewardMission, and parcels them in the
 * order beginner, daily, reward, which the Parcel constructor repeats.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyMissionTO implements Parcelable {
    private List<MissionTO> beginner;
    private List<MissionTO> daily;
    private RewardMission reward;

    public List<MissionTO> getBeginner() {
        return beginner;
    }

    public void setBeginner(List<MissionTO> beginner) {
        this.beginner = beginner;
    }

    public List<MissionTO> getDaily() {
        return daily;
    }

    public void setDaily(List<MissionTO> daily) {
        this.daily = daily;
    }

    public RewardMission getReward() {
        return reward;
    }

    public void setReward(RewardMission reward) {
        this.reward = reward;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.beginner);
        dest.writeTypedList(this.daily);
        // writeParcelable stores the object's class name ahead of its data, or a null marker when
        // reward is null; flags 0 passes no write options.
        dest.writeParcelable(this.reward, 0);
    }

    public MyMissionTO() {
    }

    public MyMissionTO(Parcel in) {
        this.beginner = in.createTypedArrayList(MissionTO.CREATOR);
        this.daily = in.createTypedArrayList(MissionTO.CREATOR);
        // The class loader is needed to resolve the class name written by writeParcelable back
        // into a RewardMission.
        this.reward = in.readParcelable(RewardMission.class.getClassLoader());
    }

    public static final Creator<MyMissionTO> CREATOR = new Creator<MyMissionTO>() {
        @Override
        public MyMissionTO createFromParcel(Parcel source) {
            return new MyMissionTO(source);
        }

        @Override
        public MyMissionTO[] newArray(int size) {
            return new MyMissionTO[size];
        }
    };
}
