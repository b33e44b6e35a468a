/*
 * Carries an event's name and its activityDate as a long, and parcels both so the event can be
 * passed between Android components.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class BigEventTO implements Parcelable {

    private long activityDate;
    private String name;

    public BigEventTO() {}

    public long getActivityDate() {
        return activityDate;
    }

    public String getName() {
        return name;
    }

    public void setActivityDate(long activityDate) {
        this.activityDate = activityDate;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // activityDate goes first as a long, then name; the Parcel constructor must read them in
        // this same order.
        dest.writeLong(activityDate);
        dest.writeString(name);
    }


    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<BigEventTO> CREATOR = new Creator<BigEventTO>() {
        @Override
        public BigEventTO createFromParcel(Parcel source) {
            return new BigEventTO(source);
        }

        @Override
        public BigEventTO[] newArray(int size) {
            return new BigEventTO[size];
        }
    };

    public BigEventTO(Parcel parcel) {
        activityDate = parcel.readLong();
        name = parcel.readString();
    }
}
