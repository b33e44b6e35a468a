package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ImpressLabelSystemTO as the server sends it; fields are named after the JSON keys.
 */
public class ImpressLabelSystemTO implements Parcelable {

    public ImpressLabelSystemTO() {
    }

    protected ImpressLabelSystemTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImpressLabelSystemTO> CREATOR = new Parcelable.Creator<ImpressLabelSystemTO>() {
        @Override
        public ImpressLabelSystemTO createFromParcel(Parcel source) {
            return new ImpressLabelSystemTO(source);
        }

        @Override
        public ImpressLabelSystemTO[] newArray(int size) {
            return new ImpressLabelSystemTO[size];
        }
    };
}
