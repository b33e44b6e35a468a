/*
 * Describes one banner on the discovery page, read from JSON and carried through Parcels. Only
 * forwardUrl and iconUrl have renamed JSON keys, "url" and "icon", while title and advType map by
 * their field names. The Parcel order is advType, iconUrl, title, forwardUrl, which differs from
 * the declaration order, and both the constructor and writeToParcel follow it.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdvDiscoveryBannerTO implements Parcelable {
    @SerializedName("url")
    private String forwardUrl;
    @SerializedName("icon")
    private String iconUrl;
    private String title;
    private String advType;


    /**
     * The class has no no-argument constructor, so code outside deserialization can build one only
     * from a Parcel.
     */
    public AdvDiscoveryBannerTO(Parcel parcel){
        advType =  parcel.readString();
        iconUrl = parcel.readString();
        title = parcel.readString();
        forwardUrl = parcel.readString();
    }

    public String getAdvType() {
        return advType;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setAdvType(String advType) {
        this.advType = advType;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // advType is written first although it is declared last. Keep this order in step with the
        // constructor.
        dest.writeString(this.advType);
        dest.writeString(this.iconUrl);
        dest.writeString(this.title);
        dest.writeString(this.forwardUrl);
    }

    /**
     * AdvDiscoveryTO passes this to createTypedArrayList to rebuild each list element.
     */
    public static final Parcelable.Creator<AdvDiscoveryBannerTO> CREATOR = new Parcelable.Creator<AdvDiscoveryBannerTO>() {

        @Override
        public AdvDiscoveryBannerTO createFromParcel(Parcel source) {
            return new AdvDiscoveryBannerTO(source);
        }

        @Override
        public AdvDiscoveryBannerTO[] newArray(int size) {
            return new AdvDiscoveryBannerTO[size];
        }
    };
}
