/*
 * Describes an audio item by adding artist and duration to the shared Media fields, and appends
 * those two values after the Media fields when written to a Parcel.
 */
package com.obmelin.mgmt.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Audio extends Media {

    private String artist;

    private long duration;

    public Audio() {

    }

    public int describeContents() {
        return super.describeContents();
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }


    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    /**
     * The Media fields must be written first, because the Parcel constructor reads them through
     * super(in) before it reads duration and artist.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(this.duration);
        dest.writeString(this.artist);
    }

    public Audio(Parcel in) {
        super(in);
        duration = in.readLong();
        artist = in.readString();
    }

    /**
     * Media declares no CREATOR, so this subclass supplies its own so that Audio objects and
     * arrays are rebuilt with the right type.
     */
    public static final Parcelable.Creator<Audio> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Audio(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new Audio[i];
        }
    };

}
