package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GiftIndexAdvTO as the server sends it; fields are named after the JSON keys.
 */
public class GiftIndexAdvTO implements Parcelable {
    private String title;
    private String advText;
    private String icon;
    private String url;

    public GiftIndexAdvTO() {
    }

    public String getTitle() {
        return title;
    }

    public String getAdvText() {
        return advText;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    protected GiftIndexAdvTO(Parcel in) {
        title = in.readString();
        advText = in.readString();
        icon = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(advText);
        dest.writeString(icon);
        dest.writeString(url);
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
