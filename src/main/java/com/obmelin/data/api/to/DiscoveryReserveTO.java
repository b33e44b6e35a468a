/*
 * Holds one entry made of a name, an icon URL and a forward URL, and copies the three strings into
 * and out of a Parcel. The fields have no SerializedName annotations, so Gson's default matching
 * uses the field names themselves as the JSON keys.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscoveryReserveTO implements Parcelable {

    private String forwardUrl;
    private String iconUrl;
    private String name;

    public DiscoveryReserveTO() {
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written in the order forwardUrl, iconUrl, name, and the Parcel
        // constructor reads them in the same order; swapping either side would mix up the values.
        // Null strings pass through as null.
        dest.writeString(this.forwardUrl);
        dest.writeString(this.iconUrl);
        dest.writeString(this.name);
    }

    protected DiscoveryReserveTO(Parcel in) {
        this.forwardUrl = in.readString();
        this.iconUrl = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<DiscoveryReserveTO> CREATOR = new Parcelable.Creator<DiscoveryReserveTO>() {
        @Override
        public DiscoveryReserveTO createFromParcel(Parcel source) {
            return new DiscoveryReserveTO(source);
        }

        @Override
        public DiscoveryReserveTO[] newArray(int size) {
            return new DiscoveryReserveTO[size];
        }
    };
}
