/*
 * Groups a mission hint object and a list of mission ads, and parcels both: the hint as a nested
 * Parcelable and the ads as a typed list. The fields have no SerializedName annotations, so any
 * JSON mapping goes by the field names missionSimpleTO and missionAdvs.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MissionIndexTO implements Parcelable {

    /**
     * 任务提示
     */
    private MyMissionTO missionSimpleTO;

    /**
     * 活动广告
     */
    private List<MissionADTO> missionAdvs;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The hint is written with its class marker and read back with MyMissionTO's class loader;
        // it is written before the list, and the Parcel constructor reads in that order.
        dest.writeParcelable(this.missionSimpleTO, 0);
        dest.writeTypedList(this.missionAdvs);
    }

    public MissionIndexTO() {
    }

    protected MissionIndexTO(Parcel in) {
        this.missionSimpleTO = in.readParcelable(MyMissionTO.class.getClassLoader());
        // A list written as null by writeTypedList comes back as null here.
        this.missionAdvs = in.createTypedArrayList(MissionADTO.CREATOR);
    }

    public static final Parcelable.Creator<MissionIndexTO> CREATOR = new Parcelable.Creator<MissionIndexTO>() {
        @Override
        public MissionIndexTO createFromParcel(Parcel source) {
            return new MissionIndexTO(source);
        }

        @Override
        public MissionIndexTO[] newArray(int size) {
            return new MissionIndexTO[size];
        }
    };

    public MyMissionTO getMissionSimpleTO() {
        return missionSimpleTO;
    }

    public void setMissionSimpleTO(MyMissionTO missionSimpleTO) {
        this.missionSimpleTO = missionSimpleTO;
    }

    public List<MissionADTO> getMissionAdvs() {
        return missionAdvs;
    }

    public void setMissionAdvs(List<MissionADTO> missionAdvs) {
        this.missionAdvs = missionAdvs;
    }
}
