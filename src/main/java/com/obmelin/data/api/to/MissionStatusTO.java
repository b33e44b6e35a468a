/*
 * Holds a mission's check result, an int status plus a message, which Gson parses and which is
 * passed between components as a Parcelable.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MissionStatusTO implements Parcelable {

    // 未完成
    public static final int STATUS_UNCOMPLATE = 0;

    // 已完成
    public static final int STATUS_COMPLATE = 1;

    /**
     * Gson fills missionStatus from the JSON key "checkMissionStatus", while statusMsg, which has
     * no annotation, comes from the key "statusMsg".
     */
    @SerializedName("checkMissionStatus")
    private int missionStatus;

    private String statusMsg;

    /**
     * Compare the result with STATUS_UNCOMPLATE (0) and STATUS_COMPLATE (1). A status missing from
     * the JSON stays 0, which equals STATUS_UNCOMPLATE.
     */
    public int getMissionStatus() {
        return missionStatus;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setMissionStatus(int missionStatus) {
        this.missionStatus = missionStatus;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The status int goes first and the message second; the Parcel constructor reads them in
        // that order.
        dest.writeInt(this.missionStatus);
        dest.writeString(this.statusMsg);
    }

    public MissionStatusTO() {
    }

    public MissionStatusTO(Parcel in) {
        this.missionStatus = in.readInt();
        this.statusMsg = in.readString();
    }

    public static final Parcelable.Creator<MissionStatusTO> CREATOR = new Parcelable.Creator<MissionStatusTO>() {
        @Override
        public MissionStatusTO createFromParcel(Parcel source) {
            return new MissionStatusTO(source);
        }

        @Override
        public MissionStatusTO[] newArray(int size) {
            return new MissionStatusTO[size];
        }
    };
}
