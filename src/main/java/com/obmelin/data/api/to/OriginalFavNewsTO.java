package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OriginalFavNewsTO as the server sends it; fields are named after the JSON keys.
 */
public class OriginalFavNewsTO implements Parcelable {

    public OriginalFavNewsTO() {
    }

    protected OriginalFavNewsTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OriginalFavNewsTO> CREATOR = new Parcelable.Creator<OriginalFavNewsTO>() {
        @Override
        public OriginalFavNewsTO createFromParcel(Parcel source) {
            return new OriginalFavNewsTO(source);
        }

        @Override
        public OriginalFavNewsTO[] newArray(int size) {
            return new OriginalFavNewsTO[size];
        }
    };
}
