package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CategoryInfoTO as the server sends it; fields are named after the JSON keys.
 */
public class CategoryInfoTO implements Parcelable {

    public CategoryInfoTO() {
    }

    protected CategoryInfoTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CategoryInfoTO> CREATOR = new Parcelable.Creator<CategoryInfoTO>() {
        @Override
        public CategoryInfoTO createFromParcel(Parcel source) {
            return new CategoryInfoTO(source);
        }

        @Override
        public CategoryInfoTO[] newArray(int size) {
            return new CategoryInfoTO[size];
        }
    };
}
