/*
 * Holds one goods entry (title, intro, price, detail URL and quick-deal text) and passes it
 * between Android components as a Parcelable. The Parcel constructor reads the ResourceTO part
 * first and then the goods fields in exactly the order writeToParcel writes them, so the two must
 * always be changed together.
 */
package com.obmelin.data.to.moyoyo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.to.ResourceTO;

public class GoodsTO extends ResourceTO {

    // transient: Gson reads the JSON id into ResourceTO's id (a second field of that name stops it reading the goods)
    public transient int id;

    public String title;

    public String intro;

    public String price;

    public String detailUrl;

    public String quickStr;

    public GoodsTO() {
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getPrice() {
        return price;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    /** The quick-deal badge text; empty or null when the goods has none. */
    public String getIsQuick() {
        return quickStr;
    }

    /**
     * Reads the superclass state, then id and the five strings. A field read out of the order
     * writeToParcel used shifts every later value into the wrong field.
     */
    public GoodsTO(Parcel in) {
        super(in);
        id = in.readInt();
        title = in.readString();
        intro = in.readString();
        price = in.readString();
        detailUrl = in.readString();
        quickStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(intro);
        dest.writeString(price);
        dest.writeString(detailUrl);
        dest.writeString(quickStr);
    }

    /**
     * Parcelable requires this creator. Bundle.getParcelable and similar calls use it to rebuild
     * GoodsTO instances, or arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<GoodsTO> CREATOR = new Parcelable.Creator<GoodsTO>() {
        @Override
        public GoodsTO createFromParcel(Parcel source) {
            return new GoodsTO(source);
        }

        @Override
        public GoodsTO[] newArray(int size) {
            return new GoodsTO[size];
        }
    };

    /**
     * Uses the transient id, not ResourceTO's. For goods that Gson filled from JSON it is still 0,
     * so the result reads like "0_" followed by the title.
     */
    public String toString() {
        return id + "_" + title;
    }

}
