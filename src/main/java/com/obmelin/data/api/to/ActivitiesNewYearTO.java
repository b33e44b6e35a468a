/*
 * Wraps one nested ActivitiesTO so it can travel inside a Parcel, writing and reading it as a
 * single Parcelable field.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivitiesNewYearTO implements Parcelable {

    public ActivitiesTO newYearAdv;

    public ActivitiesNewYearTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null newYearAdv is written as a null marker, so the constructor below reads it back as
        // null.
        dest.writeParcelable(this.newYearAdv, 0);
    }

    protected ActivitiesNewYearTO(Parcel in) {
        // Uses the ActivitiesTO class loader so the nested object can be recreated from the
        // Parcel.
        this.newYearAdv = in.readParcelable(ActivitiesTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<ActivitiesNewYearTO> CREATOR = new Parcelable.Creator<ActivitiesNewYearTO>() {
        public final ActivitiesNewYearTO createFromParcel(Parcel source) {
            return new ActivitiesNewYearTO(source);
        }

        public final ActivitiesNewYearTO[] newArray(int size) {
            return new ActivitiesNewYearTO[size];
        }
    };
}
