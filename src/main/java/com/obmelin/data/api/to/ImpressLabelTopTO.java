package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ImpressLabelTopTO as the server sends it; fields are named after the JSON keys.
 */
public class ImpressLabelTopTO implements Parcelable {

    public ImpressLabelTopTO() {
    }

    protected ImpressLabelTopTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImpressLabelTopTO> CREATOR = new Parcelable.Creator<ImpressLabelTopTO>() {
        @Override
        public ImpressLabelTopTO createFromParcel(Parcel source) {
            return new ImpressLabelTopTO(source);
        }

        @Override
        public ImpressLabelTopTO[] newArray(int size) {
            return new ImpressLabelTopTO[size];
        }
    };
}
