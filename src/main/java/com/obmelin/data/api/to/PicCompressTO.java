/*
 * Holds two string values that Gson reads from JSON, and passes them between Android components
 * through a Parcel that the CREATOR uses to rebuild instances.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PicCompressTO implements Parcelable {

    /**
     * Gson treats this name as one literal key, so it matches a JSON property whose name contains
     * the dot, not a nested object.
     */
    @SerializedName(value = "danji.size")
    private String size;
    @SerializedName(value = "danji.proportion")
    private String proportion;

    public PicCompressTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.size);
        dest.writeString(this.proportion);
    }

    /**
     * Must read size before proportion, matching writeToParcel; swapping them would put each value
     * into the other field.
     */
    protected PicCompressTO(Parcel in) {
        this.size = in.readString();
        this.proportion = in.readString();
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public static final Parcelable.Creator<PicCompressTO> CREATOR = new Parcelable.Creator<PicCompressTO>() {
        public final PicCompressTO createFromParcel(Parcel source) {
            return new PicCompressTO(source);
        }

        public final PicCompressTO[] newArray(int size) {
            return new PicCompressTO[size];
        }
    };
}
