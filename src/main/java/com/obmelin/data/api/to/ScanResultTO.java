/*
 * Holds the single nextUrl string of a scan result and passes it through a Parcel as one string.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanResultTO implements Parcelable {
    private String nextUrl;

    public ScanResultTO() {
    }

    public ScanResultTO(Parcel in) {
        // Reads back the one string that writeToParcel wrote; a null nextUrl comes back as null.
        this.nextUrl = in.readString();
    }

    public static final Parcelable.Creator<ScanResultTO> CREATOR = new Parcelable.Creator<ScanResultTO>() {
        @Override
        public ScanResultTO createFromParcel(Parcel source) {
            return new ScanResultTO(source);
        }

        @Override
        public ScanResultTO[] newArray(int size) {
            return new ScanResultTO[size];
        }
    };

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nextUrl);
    }
}
