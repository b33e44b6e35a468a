package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GiftIndexAdvTO as the server sends it; fields are named after the JSON keys.
 */
public class GiftIndexAdvTO implements Parcelable {

    public GiftIndexAdvTO() {
    }

    protected GiftIndexAdvTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GiftIndexAdvTO> CREATOR = new Parcelable.Creator<GiftIndexAdvTO>() {
        @Override
        public GiftIndexAdvTO createFromParcel(Parcel source) {
            return new GiftIndexAdvTO(source);
        }

        @Override
        public GiftIndexAdvTO[] newArray(int size) {
            return new GiftIndexAdvTO[size];
        }
    };
}
