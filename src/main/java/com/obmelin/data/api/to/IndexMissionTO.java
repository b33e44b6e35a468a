/*
 * Groups the mission lists for the index page: two lists of MissionTO and two of RewardMissionTO,
 * each with a getter and setter. writeToParcel writes them as typed lists, and the Parcel
 * constructor rebuilds them with the element types' CREATORs in the same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IndexMissionTO implements Parcelable {
    private List<MissionTO> beginner;
    private List<MissionTO> daily;
    private List<RewardMissionTO> rewardOneProps;
    private List<RewardMissionTO> rewardManyProps;


    public List<MissionTO> getBeginner() {
        return beginner;
    }

    public List<MissionTO> getDaily() {
        return daily;
    }

    public List<RewardMissionTO> getRewardManyProps() {
        return rewardManyProps;
    }

    public List<RewardMissionTO> getRewardOneProps() {
        return rewardOneProps;
    }

    public void setBeginner(List<MissionTO> beginner) {
        this.beginner = beginner;
    }

    public void setDaily(List<MissionTO> daily) {
        this.daily = daily;
    }

    public void setRewardManyProps(List<RewardMissionTO> rewardManyProps) {
        this.rewardManyProps = rewardManyProps;
    }

    public void setRewardOneProps(List<RewardMissionTO> rewardOneProps) {
        this.rewardOneProps = rewardOneProps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is beginner, daily, rewardOneProps, rewardManyProps. Each pair shares an
        // element type, so swapping the two lists of a pair in only one method would not fail; it
        // would silently exchange their contents, for example showing daily missions as beginner
        // ones.
        dest.writeTypedList(this.beginner);
        dest.writeTypedList(this.daily);
        dest.writeTypedList(this.rewardOneProps);
        dest.writeTypedList(this.rewardManyProps);
    }


    public IndexMissionTO() {

    }

    public IndexMissionTO(Parcel in) {
        // A list written as null comes back as null, not as an empty list, so callers of the
        // getters must handle null.
        this.beginner = in.createTypedArrayList(MissionTO.CREATOR);
        this.daily = in.createTypedArrayList(MissionTO.CREATOR);
        this.rewardOneProps = in.createTypedArrayList(RewardMissionTO.CREATOR);
        this.rewardManyProps = in.createTypedArrayList(RewardMissionTO.CREATOR);
    }

    public static final Parcelable.Creator<IndexMissionTO> CREATOR = new Parcelable.Creator<IndexMissionTO>() {
        @Override
        public IndexMissionTO createFromParcel(Parcel source) {
            return new IndexMissionTO(source);
        }

        @Override
        public IndexMissionTO[] newArray(int size) {
            return new IndexMissionTO[size];
        }
    };
}
