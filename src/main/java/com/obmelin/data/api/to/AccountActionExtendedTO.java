/*
 * Holds an activity url and name, a gift id and name, and an int specialTopicType. Gson fills the
 * first four from the JSON keys named in their annotations. Instances travel between Android
 * components through the Parcel constructor and writeToParcel, which must keep one order: url,
 * activity name, gift id, gift name, topic type. CREATOR is what Android calls to rebuild them.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountActionExtendedTO implements Parcelable {
    @SerializedName("activityUrl")
    private String   activityUrl;
    @SerializedName("activityName")
    private String   activityName;
    @SerializedName("giftId")
    private long     giftId;
    @SerializedName("giftName")
    private String   giftName;
    private int    specialTopicType;

    public AccountActionExtendedTO() {
    }

    /**
     * Parcelling part
     */
    public AccountActionExtendedTO(Parcel in){
        activityUrl = in.readString();
        activityName = in.readString();
        giftId = in.readLong();
        giftName = in.readString();
        specialTopicType = in.readInt();
    }


    public String getActivityName() {
        return activityName;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public long getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getSpecialTopicType() {
        return specialTopicType;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setSpecialTopicType(int specialTopicType) {
        this.specialTopicType = specialTopicType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.activityUrl);
        parcel.writeString(this.activityName);
        parcel.writeLong(this.giftId);
        parcel.writeString(this.giftName);
        parcel.writeInt(this.specialTopicType);
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates an array of
     * nulls of the requested size, for Parcel's typed-array reads.
     */
    public static final Parcelable.Creator<AccountActionExtendedTO> CREATOR = new Parcelable.Creator<AccountActionExtendedTO>() {
        public AccountActionExtendedTO createFromParcel(Parcel in) {
            return new AccountActionExtendedTO(in);
        }

        public AccountActionExtendedTO[] newArray(int size) {
            return new AccountActionExtendedTO[size];
        }
    };
}
