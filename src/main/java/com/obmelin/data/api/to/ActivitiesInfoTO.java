/*
 * Carries a single ActivitiesTO, which Gson takes from the JSON key newYearAdv. It parcels that
 * object as one nested Parcelable, and the object may be null.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ActivitiesInfoTO implements Parcelable{

    @SerializedName("newYearAdv")
    public ActivitiesTO activite;

    public ActivitiesInfoTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes with flag 0 rather than the caller's flags, so the nested object is always
        // written with no flags.
        dest.writeParcelable(this.activite, 0);
    }

    public ActivitiesInfoTO(Parcel in) {
        // Uses ActivitiesTO's class loader to resolve the class that writeParcelable recorded.
        this.activite = in.readParcelable(ActivitiesTO.class.getClassLoader());
    }

    public static final Creator<ActivitiesInfoTO> CREATOR = new Creator<ActivitiesInfoTO>() {
        @Override
        public ActivitiesInfoTO createFromParcel(Parcel source) {
            return new ActivitiesInfoTO(source);
        }

        @Override
        public ActivitiesInfoTO[] newArray(int size) {
            return new ActivitiesInfoTO[size];
        }
    };
}
