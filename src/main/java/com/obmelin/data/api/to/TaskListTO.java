/*
 * Wraps a single IndexMissionTO so it can be passed as a Parcelable; that one nested object is the
 * whole payload.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskListTO implements Parcelable {

    private IndexMissionTO indexMissionTO;

    public IndexMissionTO getIndexMissionTO() {
        return indexMissionTO;
    }

    public void setIndexMissionTO(IndexMissionTO indexMissionTO) {
        this.indexMissionTO = indexMissionTO;
    }

    public static final Creator<TaskListTO> CREATOR = new Creator<TaskListTO>() {
        @Override
        public TaskListTO createFromParcel(Parcel parcel) {
            return new TaskListTO(parcel);
        }

        @Override
        public TaskListTO[] newArray(int size) {
            return new TaskListTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeParcelable records the nested object's class name before its data, which is why the
        // constructor has to supply a class loader; a null value comes back as null.
        parcel.writeParcelable(indexMissionTO, flags);
    }

    public TaskListTO() {
    }

    public TaskListTO(Parcel parcel) {
        indexMissionTO = parcel.readParcelable(IndexMissionTO.class.getClassLoader());
    }

}
