/*
 * Response wrapper carrying one GiftTO as its data, which is parcelled after ResponseTO's own
 * fields. CREATOR and the Parcel constructor rebuild it, and getTypeToken gives Gson the Type to
 * parse it into.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.ResponseTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GiftResponseTO extends ResponseTO {

    private GiftTO data;

    public GiftResponseTO() {
    }

    public GiftResponseTO(Parcel in) {
        super(in);
        // GiftTO's class loader lets the Parcel locate GiftTO's CREATOR when it unpacks the nested
        // object.
        this.data = in.readParcelable(GiftTO.class.getClassLoader());
    }

    public GiftTO getData() {
        return data;
    }

    public void setData(GiftTO data) {
        this.data = data;
    }

    public static Type getTypeToken() {
        return new TypeToken<GiftResponseTO>() {
        }.getType();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the class name together with the object, which readParcelable in
        // the Parcel constructor relies on to rebuild it.
        dest.writeParcelable(this.data, flags);
    }

    public static final Parcelable.Creator<GiftResponseTO> CREATOR = new Parcelable.Creator<GiftResponseTO>() {
        public GiftResponseTO createFromParcel(Parcel parcel) {
            return new GiftResponseTO(parcel);
        }

        public GiftResponseTO[] newArray(int size) {
            return new GiftResponseTO[size];
        }
    };

}
