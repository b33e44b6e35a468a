/*
 * Holds the server's reply to a sign-in: a code and message, counts and scores kept as strings, an
 * optional prize in WinnerResult, a map of aggregate rewards keyed by integer, the aggregate state
 * in SignAggTO, and a mall URL. The three nested classes are parcelled as parts of this one.
 * writeToParcel and the Parcel constructor follow one fixed order that differs from declaration
 * order, and the map is flattened into a count followed by key/value pairs. Any change must be
 * made in both methods at the same position.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class SignInMissionResultTO implements Parcelable {

    private int code;

    private String count;

    private String index;

    private String msg;

    private String nextscore;

    private String score;

    private String todaySigned;

    private WinnerResult winnerResult;

    /**
     * Gson reads the JSON "aggRewardMap" object into this map and converts its string keys to
     * Integer.
     */
    @SerializedName("aggRewardMap")
    private Map<Integer, SignAggRewardTO> signAggConfigTOMap;

    @SerializedName("signAgg")
    private SignAggTO signAggTO;
    
    private String goldMallUrl;

    public static final Parcelable.Creator<SignInMissionResultTO> CREATOR = new Parcelable.Creator<SignInMissionResultTO>() {
        public SignInMissionResultTO createFromParcel(Parcel source) {
            return new SignInMissionResultTO(source);
        }

        public SignInMissionResultTO[] newArray(int size) {
            return new SignInMissionResultTO[size];
        }
    };

    public SignInMissionResultTO() {
    }

    public SignInMissionResultTO(Parcel source) {
        index = source.readString();
        count = source.readString();
        score = source.readString();
        nextscore = source.readString();
        todaySigned = source.readString();
        // readParcelable returns null when writeParcelable was given null, so a reply without a
        // prize keeps winnerResult null after the round trip.
        winnerResult = source.readParcelable(WinnerResult.class.getClassLoader());
        code = source.readInt();
        msg = source.readString();
        // The map arrives as a count followed by that many key/value pairs. For two entries the
        // Parcel holds 2, key1, reward1, key2, reward2, and the loop runs twice. A null map was
        // written as count 0, so it comes back as an empty map rather than null.
        int size = source.readInt();
        signAggConfigTOMap = new HashMap<Integer, SignAggRewardTO>(size);
        for (int i = 0; i < size; i++) {
            // Keys go through readValue because writeValue stored a type tag with each one. Values
            // use the nested class's loader so readParcelable can resolve SignAggRewardTO.
            signAggConfigTOMap.put((Integer)source.readValue(Integer.class
                    .getClassLoader()), source
                    .readParcelable(SignAggRewardTO.class.getClassLoader()));
        }
        signAggTO = source.readParcelable(SignAggTO.class.getClassLoader());
        goldMallUrl = source.readString();
    }

    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public String getCount() {
        return count;
    }
    
    public String getGoldMallUrl() {
        return goldMallUrl;
    }

    public String getIndex() {
        return index;
    }

    public String getMsg() {
        return msg;
    }

    public String getNextscore() {
        return nextscore;
    }

    public String getScore() {
        return score;
    }

    public Map<Integer, SignAggRewardTO> getSignAggConfigTOMap() {
        return signAggConfigTOMap;
    }

    public SignAggTO getSignAggTO() {
        return signAggTO;
    }

    public String getTodaySigned() {
        return todaySigned;
    }

    public WinnerResult getWinnerResult() {
        return winnerResult;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setNextscore(String nextscore) {
        this.nextscore = nextscore;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTodaySigned(String todaySigned) {
        this.todaySigned = todaySigned;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
        dest.writeString(count);
        dest.writeString(score);
        dest.writeString(nextscore);
        dest.writeString(todaySigned);
        dest.writeParcelable(winnerResult, flags);
        dest.writeInt(code);
        dest.writeString(msg);
        // The count comes before the entries and doubles as the null guard, so the reader cannot
        // distinguish a null map from an empty one. HashMap iteration order is not fixed, but each
        // pair is put back by key, so the order of entries does not matter.
        dest.writeInt(signAggConfigTOMap == null ? 0 : signAggConfigTOMap.size());
        if (signAggConfigTOMap != null) {
            for (Map.Entry<Integer, SignAggRewardTO> entry : signAggConfigTOMap.entrySet()) {
                dest.writeValue(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        dest.writeParcelable(signAggTO, flags);
        dest.writeString(goldMallUrl);
    }

    /**
     * One aggregate sign-in reward, the value type of the reward map. It has its own Parcel order.
     */
    public static class SignAggRewardTO implements Parcelable {
        @SerializedName("mid")
        public String mid;

        @SerializedName("id")
        public int id;

        /**
         * Boxed so a missing JSON value stays null. It is parcelled with writeValue, which
         * preserves that null, and it is written last.
         */
        @SerializedName("aggDay")
        public Integer aggDay;

        @SerializedName("rewardId")
        public int rewardId;

        @SerializedName("rewardStatus")
        public int rewardStatus;

        @SerializedName("rewardName")
        public String rewardName;

        @SerializedName("rewardImg")
        public String rewardImg;

        public SignAggRewardTO() {

        }

        /**
         * Reads in the order writeToParcel below writes, not in declaration order: aggDay,
         * declared third, is read last.
         */
        public SignAggRewardTO(Parcel source) {
            mid = source.readString();
            id = source.readInt();
            rewardId = source.readInt();
            rewardStatus = source.readInt();
            rewardName = source.readString();
            rewardImg = source.readString();
            aggDay = (Integer)source.readValue(Integer.class.getClassLoader());
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mid);
            dest.writeInt(id);
            dest.writeInt(rewardId);
            dest.writeInt(rewardStatus);
            dest.writeString(rewardName);
            dest.writeString(rewardImg);
            dest.writeValue(aggDay);
        }

        public static final Parcelable.Creator<SignAggRewardTO> CREATOR = new Parcelable.Creator<SignAggRewardTO>() {

            public SignAggRewardTO createFromParcel(Parcel source) {
                return new SignAggRewardTO(source);
            }

            public SignAggRewardTO[] newArray(int size) {
                return new SignAggRewardTO[size];
            }
        };
    }

    /**
     * Aggregate sign-in state: an expiry time as a long and a times count, parcelled in that
     * order.
     */
    public static class SignAggTO implements Parcelable {
        public long expireTime;

        public int times;

        public SignAggTO() {
        }

        public SignAggTO(Parcel source) {
            expireTime = source.readLong();
            times = source.readInt();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(expireTime);
            dest.writeInt(times);
        }

        public static final Parcelable.Creator<SignAggTO> CREATOR = new Parcelable.Creator<SignAggTO>() {
            public SignAggTO createFromParcel(Parcel source) {
                return new SignAggTO(source);
            }

            public SignAggTO[] newArray(int size) {
                return new SignAggTO[size];
            }
        };
    }

    /**
     * Details of a prize won on sign-in. The JSON "thingPic" key maps to picUrl, and the other
     * fields use their own names as keys.
     */
    public static class WinnerResult implements Parcelable {
        @SerializedName("thingPic")
        private String picUrl;

        /**
         * Boxed so it can be null. It is written with writeValue and read with readValue so null
         * survives the round trip, while thingId, a plain int, defaults to 0.
         */
        private Integer awardId;
        private String category;
        private String goldMallUrl;
        private String thingName;
        private int thingId;

        public WinnerResult() {

        }

        /**
         * Reads awardId first and thingId last, matching the order writeToParcel uses.
         */
        public WinnerResult(Parcel source) {
            awardId = (Integer)source.readValue(Integer.class.getClassLoader());
            goldMallUrl = source.readString();
            thingName = source.readString();
            picUrl = source.readString();
            category = source.readString();
            thingId = source.readInt();
        }

        public int describeContents() {
            return 0;
        }

        public Integer getAwardId() {
            return awardId;
        }

        public String getCategory() {
            return category;
        }

        public String getGoldMallUrl() {
            return goldMallUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getThingId() {
            return thingId;
        }

        public String getThingName() {
            return thingName;
        }

        public void setGoldMallUrl(String goldMallUrl) {
            this.goldMallUrl = goldMallUrl;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(awardId);
            dest.writeString(goldMallUrl);
            dest.writeString(thingName);
            dest.writeString(picUrl);
            dest.writeString(category);
            dest.writeInt(thingId);
        }

        public static final Parcelable.Creator<WinnerResult> CREATOR = new Parcelable.Creator<WinnerResult>() {
            public WinnerResult createFromParcel(Parcel source) {
                return new WinnerResult(source);
            }

            public WinnerResult[] newArray(int size) {
                return new WinnerResult[size];
            }
        };
    }
}
