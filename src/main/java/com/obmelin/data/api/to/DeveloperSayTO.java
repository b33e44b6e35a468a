/*
 * Holds the texts devSay and devSayH, userName, mid, identType, identInfo and an isShowMid flag.
 * Gson reads it, and it is carried as a Parcelable. The fields are public and also have getters
 * and setters, so both routes change the same state that writeToParcel sends. The Parcel
 * constructor reads the seven values back in write order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeveloperSayTO implements Parcelable {

    @SerializedName("devSay")
    public String devSay;
    @SerializedName("devSayH")
    public String devSayH;
    @SerializedName("identType")
    public int identType;
    @SerializedName("mid")
    public long mid;
    @SerializedName("userName")
    public String userName;
    @SerializedName("identInfo")
    public String identInfo;
    /**
     * Kept as an int rather than a boolean, so any value the server sends passes through parceling
     * unchanged.
     */
    @SerializedName("isShowMid")
    public int isShowMid;  //  0 不显示 1 显示

    public DeveloperSayTO() {
    }

    public String getDevSay() {
        return devSay;
    }

    public String getDevSayH() {
        return devSayH;
    }

    public String getIdentInfo() {
        return identInfo;
    }

    public int getIdentType() {
        return identType;
    }

    public int getIsShowMid() {
        return isShowMid;
    }

    public long getMid() {
        return mid;
    }

    public String getUserName() {
        return userName;
    }

    public void setDevSay(String devSay) {
        this.devSay = devSay;
    }

    public void setDevSayH(String devSayH) {
        this.devSayH = devSayH;
    }

    public void setIdentInfo(String identInfo) {
        this.identInfo = identInfo;
    }

    public void setIdentType(int identType) {
        this.identType = identType;
    }

    public void setIsShowMid(int isShowMid) {
        this.isShowMid = isShowMid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null, and writeString and readString carry null through. The constructor
        // must read in this same order.
        dest.writeString(this.devSay);
        dest.writeString(this.devSayH);
        dest.writeInt(this.identType);
        dest.writeLong(this.mid);
        dest.writeString(this.userName);
        dest.writeString(this.identInfo);
        dest.writeInt(this.isShowMid);
    }

    public DeveloperSayTO(Parcel in) {
        this.devSay = in.readString();
        this.devSayH = in.readString();
        this.identType = in.readInt();
        this.mid = in.readLong();
        this.userName = in.readString();
        this.identInfo = in.readString();
        this.isShowMid = in.readInt();
    }

    /**
     * Android finds this CREATOR by name to build instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<DeveloperSayTO> CREATOR = new Parcelable.Creator<DeveloperSayTO>() {
        @Override
        public DeveloperSayTO createFromParcel(Parcel source) {
            return new DeveloperSayTO(source);
        }

        @Override
        public DeveloperSayTO[] newArray(int size) {
            return new DeveloperSayTO[size];
        }
    };
}
