/*
 * Carries share details, a page URL, a share image, a flag marking a game-info share and a news
 * title, and can be passed through a Parcel, with the constructor reading fields in the order
 * writeToParcel writes them.
 */
package com.obmelin.eventbus.event;

import android.os.Parcel;
import android.os.Parcelable;

public class ResShareFieldEvent implements Parcelable{
    public String wapUrl;
    public String shareImage;
    public boolean isGameInfoShare = false;
    public String newsTitle;

    /**
     * The flag stays false and newsTitle null unless set afterwards.
     */
    public ResShareFieldEvent(String wapUrl, String shareImage) {
        this.wapUrl = wapUrl;
        this.shareImage = shareImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(wapUrl);
        parcel.writeString(shareImage);
        // The boolean is written as one byte, 1 or 0; the parcel constructor treats any nonzero
        // byte as true.
        parcel.writeByte((byte) (isGameInfoShare ? 1 : 0));
        parcel.writeString(newsTitle);
    }

    /**
     * Reads two strings, a byte, then newsTitle, matching the write order exactly.
     */
    public ResShareFieldEvent(Parcel in) {
        wapUrl = in.readString();
        shareImage = in.readString();
        isGameInfoShare = in.readByte() != 0;
        newsTitle = in.readString();
    }

    public static final Creator<ResShareFieldEvent> CREATOR = new Creator<ResShareFieldEvent>() {
        @Override
        public ResShareFieldEvent createFromParcel(Parcel in) {
            return new ResShareFieldEvent(in);
        }

        @Override
        public ResShareFieldEvent[] newArray(int size) {
            return new ResShareFieldEvent[size];
        }
    };
}
