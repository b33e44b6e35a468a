package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * LabelTO as the server sends it; fields are named after the JSON keys.
 */
public class LabelTO implements Parcelable {

    public LabelTO() {
    }

    protected LabelTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LabelTO> CREATOR = new Parcelable.Creator<LabelTO>() {
        @Override
        public LabelTO createFromParcel(Parcel source) {
            return new LabelTO(source);
        }

        @Override
        public LabelTO[] newArray(int size) {
            return new LabelTO[size];
        }
    };
}
