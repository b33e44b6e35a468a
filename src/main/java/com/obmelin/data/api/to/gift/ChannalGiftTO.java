/*
 * Holds one channel's gift sale counts: a channel object plus a total count and a today count.
 * Gson reads it, with the today field mapped from the todaysaleSettingCnt key, and it is parcelled
 * as three values written and read in the same order.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ChannalGiftTO implements Parcelable {
    public static final Creator<ChannalGiftTO> CREATOR = new Creator<ChannalGiftTO>() {
        public ChannalGiftTO createFromParcel(Parcel parcel) {
            return new ChannalGiftTO(parcel);
        }

        public ChannalGiftTO[] newArray(int size) {
            return new ChannalGiftTO[size];
        }
    };
    private BaseChannelTO channel;
    private int saleSettingCnt;
    /**
     * The JSON key differs in case from the field name, so without this annotation Gson would
     * leave the field at 0.
     */
    @SerializedName("todaysaleSettingCnt")
    private int todaySaleSettingCnt;

    public ChannalGiftTO() {
    }

    public static Type getTypeToken() {
        return new TypeToken<ChannalGiftTO>() {
        }.getType();
    }

    public int describeContents() {
        return 0;
    }

    public BaseChannelTO getChannel() {
        return this.channel;
    }

    public int getSaleSettingCnt() {
        return this.saleSettingCnt;
    }

    public int getTodaySaleSettingCnt() {
        return this.todaySaleSettingCnt;
    }

    public void setChannel(BaseChannelTO channel) {
        this.channel = channel;
    }

    public void setSaleSettingCnt(int saleSettingCnt) {
        this.saleSettingCnt = saleSettingCnt;
    }

    public void setTodaySaleSettingCnt(int todaySaleSettingCnt) {
        this.todaySaleSettingCnt = todaySaleSettingCnt;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The order channel, total count, today count must match the Parcel constructor exactly,
        // because a Parcel stores no field names.
        parcel.writeParcelable(this.channel, 0);
        parcel.writeInt(this.saleSettingCnt);
        parcel.writeInt(this.todaySaleSettingCnt);
    }

    public ChannalGiftTO(Parcel parcel) {
        // The channel class's loader is passed so the nested Parcelable can be found when the
        // parcel is read back.
        this.channel = (BaseChannelTO) parcel.readParcelable(BaseChannelTO.class.getClassLoader());
        this.saleSettingCnt = parcel.readInt();
        this.todaySaleSettingCnt = parcel.readInt();
    }
}
