package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SearchResouceTO as the server sends it; fields are named after the JSON keys.
 */
public class SearchResouceTO implements Parcelable {
    private String name;

    public SearchResouceTO() {
    }

    public String getName() {
        return name;
    }

    protected SearchResouceTO(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchResouceTO> CREATOR = new Parcelable.Creator<SearchResouceTO>() {
        @Override
        public SearchResouceTO createFromParcel(Parcel source) {
            return new SearchResouceTO(source);
        }

        @Override
        public SearchResouceTO[] newArray(int size) {
            return new SearchResouceTO[size];
        }
    };
}
