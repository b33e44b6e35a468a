/*
 * Carries three string fields that Gson reads from the JSON keys qqKey, qqName and qqNum, and can
 * be passed between Android components as a Parcelable.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QQServerInfoTO implements Parcelable {

    public QQServerInfoTO() {
    }

    public static final Creator<QQServerInfoTO> CREATOR = new Creator<QQServerInfoTO>() {
        @Override
        public QQServerInfoTO createFromParcel(Parcel in) {
            return new QQServerInfoTO(in);
        }

        @Override
        public QQServerInfoTO[] newArray(int size) {
            return new QQServerInfoTO[size];
        }
    };
    @SerializedName("qqKey")
    private String qqKey;

    @SerializedName("qqName")
    private String qqName;

    @SerializedName("qqNum")
    private String qqNum;

    public String getQqKey() {
        return qqKey;
    }

    public void setQqKey(String qqKey) {
        this.qqKey = qqKey;
    }

    public String getQqName() {
        return qqName;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    public String getQqNum() {
        return qqNum;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
    }

    /**
     * Reads key, num, then name, which matches writeToParcel rather than the field declaration
     * order; swapping any two reads would put qqNum into qqName.
     */
    public QQServerInfoTO(Parcel in) {
        qqKey = in.readString();
        qqNum = in.readString();
        qqName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order key, num, name must stay in step with the Parcel constructor, and null strings
        // survive the round trip.
        dest.writeString(qqKey);
        dest.writeString(qqNum);
        dest.writeString(qqName);
    }
}
