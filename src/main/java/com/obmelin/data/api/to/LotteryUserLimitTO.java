/*
 * Carries one limit row for a lottery: lottery id, maximum times, price and user level, all ints
 * that Gson maps from matching JSON keys. It is Parcelable so that lists of it can travel inside
 * LotteryEventTO. writeToParcel and the Parcel constructor handle the four ints in the same fixed
 * order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LotteryUserLimitTO implements Parcelable {
    @SerializedName("lotteryId")
    public int lotteryId;

    @SerializedName("maxTimes")
    public int maxTimes;

    @SerializedName("price")
    public int price;

    @SerializedName("userLevel")
    public int userLevel;

    public int getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(int lotteryId) {
        this.lotteryId = lotteryId;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel is four int slots of the same type. Swapping two lines here without the
        // matching swap in the constructor would not raise any error; it would quietly exchange
        // the two values.
        dest.writeInt(this.lotteryId);
        dest.writeInt(this.maxTimes);
        dest.writeInt(this.price);
        dest.writeInt(this.userLevel);
    }

    public LotteryUserLimitTO() {
    }

    public LotteryUserLimitTO(Parcel in) {
        this.lotteryId = in.readInt();
        this.maxTimes = in.readInt();
        this.price = in.readInt();
        this.userLevel = in.readInt();
    }

    public static final Parcelable.Creator<LotteryUserLimitTO> CREATOR = new Parcelable.Creator<LotteryUserLimitTO>() {
        @Override
        public LotteryUserLimitTO createFromParcel(Parcel source) {
            return new LotteryUserLimitTO(source);
        }

        @Override
        public LotteryUserLimitTO[] newArray(int size) {
            return new LotteryUserLimitTO[size];
        }
    };
}
