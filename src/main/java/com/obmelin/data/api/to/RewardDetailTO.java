/*
 * Pairs a reward type id with its value, both ints, for Gson mapping and Parcel transport.
 * writeToParcel writes rewardTypeId then value, and CREATOR reads them back in that order into an
 * instance made with the implicit no-argument constructor.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardDetailTO implements Parcelable {

    private int rewardTypeId;//(integer, optional): 奖励项ID ,
    private int value;//(integer, optional): 奖励项对应的值 ,

    public int getRewardTypeId() {
        return rewardTypeId;
    }

    public void setRewardTypeId(int rewardTypeId) {
        this.rewardTypeId = rewardTypeId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rewardTypeId);
        dest.writeInt(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RewardDetailTO> CREATOR = new Creator<RewardDetailTO>() {
        @Override
        public RewardDetailTO createFromParcel(Parcel source) {
            RewardDetailTO to = new RewardDetailTO();
            // The read order must match the write order. Reading value first would swap the
            // numbers, so type 3 with value 50 would come back as type 50 with value 3.
            to.rewardTypeId = source.readInt();
            to.value = source.readInt();
            return to;
        }

        @Override
        public RewardDetailTO[] newArray(int size) {
            return new RewardDetailTO[size];
        }
    };
}
