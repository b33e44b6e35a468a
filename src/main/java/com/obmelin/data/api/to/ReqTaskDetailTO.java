/*
 * Wraps one TaskDetailTO so it can be carried in a Parcel as a nested Parcelable.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqTaskDetailTO implements Parcelable {

    public ReqTaskDetailTO() {
    }

    public static final Creator<ReqTaskDetailTO> CREATOR = new Creator<ReqTaskDetailTO>() {
        @Override
        public ReqTaskDetailTO createFromParcel(Parcel in) {
            return new ReqTaskDetailTO(in);
        }

        @Override
        public ReqTaskDetailTO[] newArray(int size) {
            return new ReqTaskDetailTO[size];
        }
    };

    /**
     * There is no SerializedName annotation, so Gson matches the JSON key missionDetailTO by the
     * field name.
     */
    private TaskDetailTO missionDetailTO;

    public TaskDetailTO getMissionDetailTO() {
        return missionDetailTO;
    }

    public void setMissionDetailTO(TaskDetailTO missionDetailTO) {
        this.missionDetailTO = missionDetailTO;
    }

    public ReqTaskDetailTO(Parcel in) {
        // readParcelable uses TaskDetailTO's class loader to find the nested type's creator, and a
        // null written by writeParcelable comes back as null.
        missionDetailTO = in.readParcelable(TaskDetailTO.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.missionDetailTO, flags);
    }
}
