/*
 * Carries one advertisement entry (type, icon link, title and target link) that Gson fills from
 * JSON and that Android can pass between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the four strings in the same order, because a Parcel is read back by
 * position.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdvxOfFindPageTO implements Parcelable {

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(advType);
        parcel.writeString(iconUrl);
        parcel.writeString(title);
        parcel.writeString(forwardUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The raw Creator rebuilds an instance through the protected Parcel constructor, and newArray
     * returns a typed array so that list and array reads work.
     */
    public static final Creator<AdvxOfFindPageTO> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new AdvxOfFindPageTO(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new AdvxOfFindPageTO[size];
        }

    };

    protected AdvxOfFindPageTO(Parcel parcel) {
        advType = parcel.readString();
        iconUrl = parcel.readString();
        title = parcel.readString();
        forwardUrl = parcel.readString();
    }

    private String advType;

    /**
     * Gson reads the JSON key "icon" into this field and the key "url" into forwardUrl below.
     */
    @SerializedName("icon")
    private String iconUrl;

    private String title;

    @SerializedName("url")
    private String forwardUrl;

    public String getAdvType() {
        return advType;
    }

    public void setAdvType(String advType) {
        this.advType = advType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

}
