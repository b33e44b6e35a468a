package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MissionADTO as the server sends it; fields are named after the JSON keys.
 */
public class MissionADTO implements Parcelable {
    private String icon;

    public MissionADTO() {
    }

    public String getIcon() {
        return icon;
    }

    protected MissionADTO(Parcel in) {
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MissionADTO> CREATOR = new Parcelable.Creator<MissionADTO>() {
        @Override
        public MissionADTO createFromParcel(Parcel source) {
            return new MissionADTO(source);
        }

        @Override
        public MissionADTO[] newArray(int size) {
            return new MissionADTO[size];
        }
    };
}
