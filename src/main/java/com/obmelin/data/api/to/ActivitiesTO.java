/*
 * Public-field record of one activity entry: a type string, title, url, icon, three long
 * timestamps, an int effectiveTime and a list of ActivitiesTimeBucketTO. Fields are written and
 * read in declaration order. The nested list is parceled through the bucket type's own CREATOR.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ActivitiesTO implements Parcelable {

    /**
     * These are String constants, so any comparison against advType needs equals rather than ==.
     */
    public static final String NEW_YEAR_ADV = "NEW_YEAR_ADV";
    public static final String LUCKY_MONEY_ADV = "LUCKY_MONEY_ADV";
    public static final String GENERAL_ADV = "GENERAL_ADV";

    /**
     * Fields are public and mutable, so any code holding the object can change them, including the
     * timeBuckets list.
     */
    public String advType;
    public String title;
    public String url;
    public String icon;
    public long startDate;
    public long showDate;
    public long endDate;
    public int effectiveTime;

    public List<ActivitiesTimeBucketTO> timeBuckets;

    public ActivitiesTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the constructor field for field; a field added in only one of the
     * two places shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.advType);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.icon);
        dest.writeLong(this.startDate);
        dest.writeLong(this.showDate);
        dest.writeLong(this.endDate);
        dest.writeInt(this.effectiveTime);
        // A null timeBuckets is written as a missing list and comes back as null from
        // createTypedArrayList, not as an empty list.
        dest.writeTypedList(this.timeBuckets);
    }

    public ActivitiesTO(Parcel in) {
        this.advType = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.icon = in.readString();
        this.startDate = in.readLong();
        this.showDate = in.readLong();
        this.endDate = in.readLong();
        this.effectiveTime = in.readInt();
        // Uses the bucket type's CREATOR because writeTypedList stores no class names.
        this.timeBuckets = in.createTypedArrayList(ActivitiesTimeBucketTO.CREATOR);
    }

    public static final Creator<ActivitiesTO> CREATOR = new Creator<ActivitiesTO>() {
        @Override
        public ActivitiesTO createFromParcel(Parcel source) {
            return new ActivitiesTO(source);
        }

        @Override
        public ActivitiesTO[] newArray(int size) {
            return new ActivitiesTO[size];
        }
    };
}
