package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OriginalDetailHotNewsTO as the server sends it; fields are named after the JSON keys.
 */
public class OriginalDetailHotNewsTO implements Parcelable {
    private long id;
    private String title;

    public OriginalDetailHotNewsTO() {
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    protected OriginalDetailHotNewsTO(Parcel in) {
        id = in.readLong();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OriginalDetailHotNewsTO> CREATOR = new Parcelable.Creator<OriginalDetailHotNewsTO>() {
        @Override
        public OriginalDetailHotNewsTO createFromParcel(Parcel source) {
            return new OriginalDetailHotNewsTO(source);
        }

        @Override
        public OriginalDetailHotNewsTO[] newArray(int size) {
            return new OriginalDetailHotNewsTO[size];
        }
    };
}
