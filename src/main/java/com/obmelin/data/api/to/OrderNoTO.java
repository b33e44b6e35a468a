/*
 * Wraps a single int order number and parcels it as one int, read back by the Parcel constructor.
 */
package com.obmelin.data.api.to;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Suppresses Android lint's ParcelCreator check, which expects a static CREATOR field on
 * Parcelable classes.
 */
@SuppressLint("ParcelCreator")
public class OrderNoTO implements Parcelable {

    private int orderNO;

    public int getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(int orderNO) {
        this.orderNO = orderNO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orderNO);
    }

    public OrderNoTO() {
    }

    public OrderNoTO(Parcel in) {
        this.orderNO = in.readInt();
    }
}
