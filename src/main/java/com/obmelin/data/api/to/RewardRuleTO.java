/*
 * Describes one reward rule, made of a business type id, a name, an int condition and a list of
 * RewardDetailTO entries, mapped by Gson and passed as a Parcelable. writeToParcel writes the four
 * fields in order, and the public Parcel constructor, called by CREATOR, reads them back in the
 * same order. getTypeToken supplies the generic type Gson needs to parse a JSON array of these
 * rules into a List.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RewardRuleTO implements Parcelable {

    private int rewardBusinessTypeId;
    private String rewardBusinessName;
    private int condition;
    private ArrayList<RewardDetailTO> rewardDetails;//(Array[RewardDetailTO], optional)

    public int getRewardBusinessTypeId() {
        return rewardBusinessTypeId;
    }

    public void setRewardBusinessTypeId(int rewardBusinessTypeId) {
        this.rewardBusinessTypeId = rewardBusinessTypeId;
    }

    public String getRewardBusinessName() {
        return rewardBusinessName;
    }

    public void setRewardBusinessName(String rewardBusinessName) {
        this.rewardBusinessName = rewardBusinessName;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public ArrayList<RewardDetailTO> getRewardDetails() {
        return rewardDetails;
    }

    public void setRewardDetails(ArrayList<RewardDetailTO> rewardDetails) {
        this.rewardDetails = rewardDetails;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rewardBusinessTypeId);
        dest.writeString(this.rewardBusinessName);
        dest.writeInt(this.condition);
        // A null rewardDetails is written as -1. Otherwise the size goes first, then each
        // RewardDetailTO.
        dest.writeTypedList(this.rewardDetails);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An anonymous TypeToken subclass keeps the List<RewardRuleTO> type argument at runtime, which
     * a plain class literal cannot express.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<RewardRuleTO>>() {
        }.getType();
    }

    public static final Creator<RewardRuleTO> CREATOR = new Creator<RewardRuleTO>() {
        @Override
        public RewardRuleTO createFromParcel(Parcel source) {
            return new RewardRuleTO(source);
        }

        @Override
        public RewardRuleTO[] newArray(int size) {
            return new RewardRuleTO[size];
        }
    };

    public RewardRuleTO(Parcel source) {
        this.rewardBusinessTypeId = source.readInt();
        this.rewardBusinessName = source.readString();
        this.condition = source.readInt();
        // readTypedList fills a list the caller supplies, so one is created first. A -1 count from
        // a null list adds nothing, so a null list comes back as an empty one.
        this.rewardDetails = new ArrayList<RewardDetailTO>();
        source.readTypedList(this.rewardDetails, RewardDetailTO.CREATOR);
    }
}
