package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ContextInitActivityTO as the server sends it; fields are named after the JSON keys.
 */
public class ContextInitActivityTO implements Parcelable {
    private String infoCon;
    private String originCon;

    public ContextInitActivityTO() {
    }

    public String getInfoCon() {
        return infoCon;
    }

    public String getOriginCon() {
        return originCon;
    }

    protected ContextInitActivityTO(Parcel in) {
        infoCon = in.readString();
        originCon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(infoCon);
        dest.writeString(originCon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ContextInitActivityTO> CREATOR = new Parcelable.Creator<ContextInitActivityTO>() {
        @Override
        public ContextInitActivityTO createFromParcel(Parcel source) {
            return new ContextInitActivityTO(source);
        }

        @Override
        public ContextInitActivityTO[] newArray(int size) {
            return new ContextInitActivityTO[size];
        }
    };
}
