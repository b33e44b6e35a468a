/*
 * Wraps a single MissionTO so it can be sent between Android components. writeToParcel stores the
 * mission as a nested Parcelable together with its class name. The Parcel constructor reads it
 * back with MissionTO's class loader, and a null mission round-trips as null.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountMissionTO implements Parcelable {
    private MissionTO mission;

    public AccountMissionTO() {
    }

    /** Parcelling part */
    public AccountMissionTO(Parcel in){
        mission = in.readParcelable(MissionTO.class.getClassLoader());
    }

    public MissionTO getMission() {
        return mission;
    }

    public void setMission(MissionTO mission) {
        this.mission = mission;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Flags 0 means no write flags are passed on to the nested mission.
        parcel.writeParcelable(this.mission, 0);
    }

    public static final Parcelable.Creator<AccountMissionTO> CREATOR = new Parcelable.Creator<AccountMissionTO>() {
        public AccountMissionTO createFromParcel(Parcel in) {
            return new AccountMissionTO(in);
        }

        public AccountMissionTO[] newArray(int size) {
            return new AccountMissionTO[size];
        }
    };
}
