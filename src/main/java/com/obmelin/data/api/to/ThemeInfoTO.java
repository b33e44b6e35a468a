/*
 * Adds a list of ThemeTO entries to the fields inherited from OrderNoTO, and parcels both with the
 * inherited part first.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ThemeInfoTO extends OrderNoTO {

    private List<ThemeTO> activityList;

    public ThemeInfoTO() {
    }

    public List<ThemeTO> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ThemeTO> activityList) {
        this.activityList = activityList;
    }

    public static final Parcelable.Creator<ThemeInfoTO> CREATOR = new Parcelable.Creator<ThemeInfoTO>() {
        @Override
        public ThemeInfoTO createFromParcel(Parcel in) {
            return new ThemeInfoTO(in);
        }

        @Override
        public ThemeInfoTO[] newArray(int size) {
            return new ThemeInfoTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first and the constructor calls super(in) first, so
        // both sides handle the inherited part before the list.
        super.writeToParcel(dest, flags);
        dest.writeList(activityList);
    }

    public ThemeInfoTO(Parcel in) {
        super(in);
        activityList = new ArrayList<>();
        // readList fills a fresh ArrayList, so a null list written by writeList comes back as an
        // empty list rather than null.
        in.readList(activityList, ThemeTO.class.getClassLoader());
    }
}
