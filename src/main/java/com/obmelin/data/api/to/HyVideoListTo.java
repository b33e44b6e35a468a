/*
 * Holds pages of videos: Gson fills data from the "list" key, and getList hands it to the
 * DGPagerTO base. Parcelling writes the base state first, then the videos, then resourceTO, and
 * the Parcel constructor reads them back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HyVideoListTo extends DGPagerTO<HuyaVideoTo> implements Parcelable {

    @SerializedName("list")
    private List<HuyaVideoTo> data;

    /**
     * Has no SerializedName, so Gson matches the JSON key resourceTO by the field name.
     */
    private ResourceTO resourceTO;

    public List<HuyaVideoTo> getData() {
        return data;
    }

    @Override
    public List<HuyaVideoTo> getList() {
        return data;
    }

    public ResourceTO getResourceTO() {
        return resourceTO;
    }

    public void setData(List<HuyaVideoTo> data) {
        this.data = data;
    }

    public void setResourceTO(ResourceTO resourceTO) {
        this.resourceTO = resourceTO;
    }

    public static final Creator<HyVideoListTo> CREATOR = new Creator<HyVideoListTo>() {
        @Override
        public HyVideoListTo createFromParcel(Parcel in) {
            return new HyVideoListTo(in);
        }

        @Override
        public HyVideoListTo[] newArray(int size) {
            return new HyVideoListTo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(data);
        dest.writeParcelable(resourceTO, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * super(in) must run first because writeToParcel put the base class's values ahead of the
     * list.
     */
    public HyVideoListTo(Parcel in) {
        super(in);
        data = in.createTypedArrayList(HuyaVideoTo.CREATOR);
        resourceTO = in.readParcelable(ResourceTO.class.getClassLoader());
    }
}
