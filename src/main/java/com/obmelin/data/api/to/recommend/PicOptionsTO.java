/*
 * Holds the URLs of several size variants of one picture, filled by Gson from the JSON keys named
 * in the annotations and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same five strings in the same order, and CREATOR rebuilds
 * instances from that stream.
 */
package com.obmelin.data.api.to.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PicOptionsTO implements Parcelable {

    @SerializedName("hifi")
    private String hifi;

    @SerializedName("lowfi")
    private String lowfi;

    @SerializedName("org")
    private String org;

    @SerializedName("thumb")
    private String thumb;

    @SerializedName("lowfi03")
    private String lowfi03;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, so a new field has
        // to be added at the same position in both.
        dest.writeString(this.hifi);
        dest.writeString(this.lowfi);
        dest.writeString(this.org);
        dest.writeString(this.thumb);
        dest.writeString(this.lowfi03);
    }

    public PicOptionsTO() {
    }

    /**
     * Reads the five strings back in exactly the order writeToParcel wrote them; a string written
     * as null is read back as null.
     */
    protected PicOptionsTO(Parcel in) {
        this.hifi = in.readString();
        this.lowfi = in.readString();
        this.org = in.readString();
        this.thumb = in.readString();
        this.lowfi03 = in.readString();
    }

    /**
     * Android's Parcel code looks up this static CREATOR to rebuild instances, for example when
     * RecommendTO reads its background image options.
     */
    public static final Creator<PicOptionsTO> CREATOR = new Creator<PicOptionsTO>() {
        public PicOptionsTO createFromParcel(Parcel source) {
            return new PicOptionsTO(source);
        }

        public PicOptionsTO[] newArray(int size) {
            return new PicOptionsTO[size];
        }
    };

    public String getHifi() {
        return hifi;
    }

    public void setHifi(String hifi) {
        this.hifi = hifi;
    }

    public String getLowfi() {
        return lowfi;
    }

    public void setLowfi(String lowfi) {
        this.lowfi = lowfi;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLowfi03() {
        return lowfi03;
    }

    public void setLowfi03(String lowfi03) {
        this.lowfi03 = lowfi03;
    }
}
