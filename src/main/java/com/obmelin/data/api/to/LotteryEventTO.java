/*
 * Describes a lottery event as parsed by Gson: the prize list, the per-level user limits and the
 * entry conditions, plus timing, price and draw-count numbers. The whole tree is Parcelable.
 * writeToParcel writes the three typed lists first and then the scalars. The Parcel constructor
 * reads them back in that order, handing each list element to the CREATOR of LotteryAwardsTO,
 * LotteryUserLimitTO or the nested Condition. Any change to a field's type or position must be
 * made on both sides, or every value read after it is misaligned.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LotteryEventTO implements Parcelable {
    /**
     * The JSON key is "awardTos" while the field is awardsTOS; renaming the field is harmless, but
     * editing this annotation changes which key Gson reads.
     */
    @SerializedName("awardTos")
    public List<LotteryAwardsTO> awardsTOS;

    @SerializedName("userLimitTOS")
    public List<LotteryUserLimitTO> userLimitTOS;

    /**
     * This list has only a getter, so it is filled by Gson or by the Parcel constructor.
     */
    @SerializedName("conditions")
    public List<Condition> conditions;

    @SerializedName("endTime")
    public long endTime;

    @SerializedName("freeTimes")
    public int freeTimes;

    @SerializedName("maxTimes")
    public int maxTimes;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public int price;

    @SerializedName("remainTimes")
    public int remainTimes;

    @SerializedName("startTime")
    public long startTime;

    public List<LotteryAwardsTO> getAwardsTOS() {
        return awardsTOS;
    }

    public void setAwardsTOS(List<LotteryAwardsTO> awardsTOS) {
        this.awardsTOS = awardsTOS;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getFreeTimes() {
        return freeTimes;
    }

    public void setFreeTimes(int freeTimes) {
        this.freeTimes = freeTimes;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public List<LotteryUserLimitTO> getUserLimitTOS() {
        return userLimitTOS;
    }

    public void setUserLimitTOS(List<LotteryUserLimitTO> userLimitTOS) {
        this.userLimitTOS = userLimitTOS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a length and then each element through that element's own
        // writeToParcel. A null list is written as length -1, so the reader gets null back rather
        // than an empty list.
        dest.writeTypedList(awardsTOS);
        dest.writeTypedList(userLimitTOS);
        dest.writeTypedList(conditions);
        dest.writeLong(this.endTime);
        dest.writeInt(this.freeTimes);
        dest.writeInt(this.maxTimes);
        dest.writeString(this.name);
        dest.writeInt(this.price);
        dest.writeInt(this.remainTimes);
        dest.writeLong(this.startTime);
    }

    public LotteryEventTO() {
    }

    public LotteryEventTO(Parcel in) {
        // createTypedArrayList builds a new ArrayList, so whatever List implementation was set
        // before parcelling comes back as an ArrayList, or as null if the list was null.
        this.awardsTOS = in.createTypedArrayList(LotteryAwardsTO.CREATOR);
        this.userLimitTOS = in.createTypedArrayList(LotteryUserLimitTO.CREATOR);
        this.conditions = in.createTypedArrayList(Condition.CREATOR);
        this.endTime = in.readLong();
        this.freeTimes = in.readInt();
        this.maxTimes = in.readInt();
        this.name = in.readString();
        this.price = in.readInt();
        this.remainTimes = in.readInt();
        this.startTime = in.readLong();
    }

    public static final Creator<LotteryEventTO> CREATOR = new Creator<LotteryEventTO>() {
        @Override
        public LotteryEventTO createFromParcel(Parcel source) {
            return new LotteryEventTO(source);
        }

        @Override
        public LotteryEventTO[] newArray(int size) {
            return new LotteryEventTO[size];
        }
    };

    /**
     * One entry condition of the event, made of a type code string and an int value. Both are
     * private with no setters, so only Gson reflection or the Parcel constructor sets them.
     */
    public static class Condition implements Parcelable {
        @SerializedName("conditionType")
        private String conditionType;

        @SerializedName("value")
        private int value;

        public String getConditionType() {
            return conditionType;
        }

        public int getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The type string goes first and the value second; Condition(Parcel) reads them in
            // that order.
            dest.writeString(this.conditionType);
            dest.writeInt(this.value);
        }

        public Condition() {
        }

        public Condition(Parcel in) {
            this.conditionType = in.readString();
            this.value = in.readInt();
        }

        public static final Parcelable.Creator<Condition> CREATOR = new Parcelable.Creator<Condition>() {
            @Override
            public Condition createFromParcel(Parcel source) {
                return new Condition(source);
            }

            @Override
            public Condition[] newArray(int size) {
                return new Condition[size];
            }
        };
    }
}
