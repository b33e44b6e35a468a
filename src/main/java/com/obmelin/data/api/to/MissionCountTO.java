/*
 * Wraps a single mission count so it can be parsed from JSON and passed between Android components
 * as a Parcelable.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class MissionCountTO implements Parcelable {

    /**
     * This field has no SerializedName, so Gson matches it to the JSON key "missionCount" by its
     * own name.
     */
    private int missionCount;

    public int getMissionCount() {
        return missionCount;
    }

    public void setMissionCount(int missionCount) {
        this.missionCount = missionCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole parcel is this one int, and MissionCountTO(Parcel) reads exactly that back.
        dest.writeInt(this.missionCount);
    }

    public MissionCountTO() {
    }

    public MissionCountTO(Parcel in) {
        this.missionCount = in.readInt();
    }

    public static final Parcelable.Creator<MissionCountTO> CREATOR = new Parcelable.Creator<MissionCountTO>() {
        @Override
        public MissionCountTO createFromParcel(Parcel source) {
            return new MissionCountTO(source);
        }

        @Override
        public MissionCountTO[] newArray(int size) {
            return new MissionCountTO[size];
        }
    };
}
