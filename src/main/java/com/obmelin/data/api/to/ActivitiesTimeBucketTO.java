/*
 * Pairs an int id with a long time and parcels exactly those two values.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivitiesTimeBucketTO implements Parcelable{
    public int id;
    public long time;

    public ActivitiesTimeBucketTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id as an int and then time as a long. The constructor must read them in that
        // order, since reversing the reads would pair the wrong bytes with each field.
        dest.writeInt(this.id);
        dest.writeLong(this.time);
    }

    /**
     * Mirrors writeToParcel: readInt first, then readLong.
     */
    public ActivitiesTimeBucketTO(Parcel in) {
        this.id = in.readInt();
        this.time = in.readLong();
    }

    public static final Creator<ActivitiesTimeBucketTO> CREATOR = new Creator<ActivitiesTimeBucketTO>() {
        @Override
        public ActivitiesTimeBucketTO createFromParcel(Parcel source) {
            return new ActivitiesTimeBucketTO(source);
        }

        @Override
        public ActivitiesTimeBucketTO[] newArray(int size) {
            return new ActivitiesTimeBucketTO[size];
        }
    };
}
