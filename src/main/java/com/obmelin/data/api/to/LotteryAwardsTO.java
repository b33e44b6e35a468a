/*
 * Holds one lottery prize as Gson maps it from JSON keys that match the field names, with public
 * fields and plain getters and setters. The object is also Parcelable, so it can cross Android
 * component boundaries. writeToParcel and the Parcel constructor must walk the nine fields in the
 * same order. CREATOR is what Parcel uses to rebuild instances, including the ones inside
 * LotteryEventTO's award list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LotteryAwardsTO implements Parcelable {
    @SerializedName("awardAmount")
    public int awardAmount;

    @SerializedName("awardBalance")
    public int awardBalance;

    /**
     * This is a long, unlike the int fields around it, so the parcel pair uses writeLong and
     * readLong here; using the int methods on one side would misalign every later read.
     */
    @SerializedName("lastWinTime")
    public long lastWinTime;

    @SerializedName("maxWinCount")
    public int maxWinCount;

    @SerializedName("name")
    public String name;

    @SerializedName("picUrl")
    public String picUrl;

    /**
     * Kept as the raw JSON string; nothing in this class parses it.
     */
    @SerializedName("possible")
    public String possible;

    @SerializedName("sort")
    public int sort;

    @SerializedName("thingId")
    public int thingId;

    /**
     * No-arg constructor for callers that build an instance by hand; fields keep the Java defaults
     * of 0 and null until they are set.
     */
    public LotteryAwardsTO() {
    }

    public int getAwardAmount() {
        return awardAmount;
    }

    public void setAwardAmount(int awardAmount) {
        this.awardAmount = awardAmount;
    }

    public int getAwardBalance() {
        return awardBalance;
    }

    public void setAwardBalance(int awardBalance) {
        this.awardBalance = awardBalance;
    }

    public long getLastWinTime() {
        return lastWinTime;
    }

    public void setLastWinTime(long lastWinTime) {
        this.lastWinTime = lastWinTime;
    }

    public int getMaxWinCount() {
        return maxWinCount;
    }

    public void setMaxWinCount(int maxWinCount) {
        this.maxWinCount = maxWinCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPossible() {
        return possible;
    }

    public void setPossible(String possible) {
        this.possible = possible;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getThingId() {
        return thingId;
    }

    public void setThingId(int thingId) {
        this.thingId = thingId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format, and the Parcel constructor reads the same sequence, so
        // adding or moving a field means changing both. Null strings pass through writeString and
        // readString as null.
        dest.writeInt(this.awardAmount);
        dest.writeInt(this.awardBalance);
        dest.writeLong(this.lastWinTime);
        dest.writeInt(this.maxWinCount);
        dest.writeString(this.name);
        dest.writeString(this.picUrl);
        dest.writeString(this.possible);
        dest.writeInt(this.sort);
        dest.writeInt(this.thingId);
    }

    /**
     * Values come back by position only, because the parcel has no field names.
     */
    public LotteryAwardsTO(Parcel in) {
        this.awardAmount = in.readInt();
        this.awardBalance = in.readInt();
        this.lastWinTime = in.readLong();
        this.maxWinCount = in.readInt();
        this.name = in.readString();
        this.picUrl = in.readString();
        this.possible = in.readString();
        this.sort = in.readInt();
        this.thingId = in.readInt();
    }

    public static final Parcelable.Creator<LotteryAwardsTO> CREATOR = new Parcelable.Creator<LotteryAwardsTO>() {
        @Override
        public LotteryAwardsTO createFromParcel(Parcel source) {
            return new LotteryAwardsTO(source);
        }

        @Override
        public LotteryAwardsTO[] newArray(int size) {
            return new LotteryAwardsTO[size];
        }
    };
}
