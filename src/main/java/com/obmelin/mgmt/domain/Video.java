/*
 * Describes a video item by adding duration and a taken date to the shared Media fields, and
 * appends both after the Media part when written to a Parcel.
 */
package com.obmelin.mgmt.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Video extends Media {

    private long takenDate;

    private long duration;

    public Video() {

    }

    public int describeContents() {
        return super.describeContents();
    }

    public long getDuration() {
        return duration;
    }

    public long getTakenDate() {
        return takenDate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTakenDate(long takenDate) {
        this.takenDate = takenDate;
    }


    /**
     * Writes the Media fields first, then duration, then takenDate, matching the read order in the
     * Parcel constructor. Swapping the two longs would raise no error but would silently exchange
     * their values.
     */
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeLong(duration);
        dest.writeLong(takenDate);

    }

    public Video(Parcel in) {
        super(in);
        duration = in.readLong();
        takenDate = in.readLong();
    }

    /**
     * Supplies the factory that Media lacks, returning Video instances and Video arrays.
     */
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Video(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new Video[i];
        }
    };

}
