/*
 * Response wrapper whose payload is a single int count, stored after ResponseTO's fields. It is
 * Parcelable through CREATOR and exposes a Gson Type through getTypeToken.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.ResponseTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GiftCountTO extends ResponseTO {

    /**
     * Holds 0 until it is set or parsed.
     */
    private int data;

    public GiftCountTO() {
    }

    public GiftCountTO(Parcel in) {
        super(in);
        // Read after the superclass fields, in the same position writeToParcel writes it.
        this.data = in.readInt();
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.data);
    }

    public static final Parcelable.Creator<GiftCountTO> CREATOR = new Parcelable.Creator<GiftCountTO>() {
        public GiftCountTO createFromParcel(Parcel parcel) {
            return new GiftCountTO(parcel);
        }

        public GiftCountTO[] newArray(int size) {
            return new GiftCountTO[size];
        }
    };

    public static Type getTypeToken() {
        return new TypeToken<GiftCountTO>() {
        }.getType();
    }

}
