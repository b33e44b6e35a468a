/*
 * Wraps a page of GiftServerTo entries in the DGPagerTO base. getList and getData return the same
 * list. Parcelling writes the parent's fields and then the typed list, and the Parcel constructor,
 * reached through CREATOR, reads them back in that order.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;

import com.obmelin.data.api.to.DGPagerTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftServerListTO extends DGPagerTO<GiftServerTo> {

    public static final Creator<GiftServerListTO> CREATOR = new Creator<GiftServerListTO>() {

        public GiftServerListTO createFromParcel(Parcel source) {
            return new GiftServerListTO(source);
        }

        public GiftServerListTO[] newArray(int size) {
            return new GiftServerListTO[size];
        }
    };

    /**
     * Filled from the JSON key "list".
     */
    @SerializedName("list")
    private List<GiftServerTo> data;

    public GiftServerListTO() {
        super();
    }

    public List<GiftServerTo> getData() {
        return data;
    }

    @Override
    public List<GiftServerTo> getList() {
        return data;
    }

    public void setData(List<GiftServerTo> data) {
        this.data = data;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(data);
    }

    @SuppressWarnings("unchecked")
    public GiftServerListTO(Parcel in) {
        // The parent constructor runs first so that the typed list is read from the offset at
        // which writeToParcel wrote it.
        super(in);
        this.data = (List<GiftServerTo>) in
                .createTypedArrayList(GiftServerTo.CREATOR);
    }

}
