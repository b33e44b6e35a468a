/*
 * A Parcelable wrapper around a single GiftIndexTO. The GiftIndexTO is written as a nested
 * Parcelable and read back with its own class loader.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftIndexBaseTO implements Parcelable {
    public static final Creator<GiftIndexBaseTO> CREATOR = new Creator<GiftIndexBaseTO>() {
        public GiftIndexBaseTO createFromParcel(Parcel parcel) {
            return new GiftIndexBaseTO(parcel);
        }

        public GiftIndexBaseTO[] newArray(int size) {
            return new GiftIndexBaseTO[size];
        }
    };
    private GiftIndexTO indexGiftTO;

    public GiftIndexBaseTO() {
    }

    public int describeContents() {
        return 0;
    }

    public GiftIndexTO getIndexGiftTO() {
        return this.indexGiftTO;
    }

    public void setIndexGiftTO(GiftIndexTO indexGiftTO) {
        this.indexGiftTO = indexGiftTO;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Flags of 0 are passed instead of the incoming flags, so the nested object is always
        // written without them.
        parcel.writeParcelable(this.indexGiftTO, 0);
    }

    public GiftIndexBaseTO(Parcel parcel) {
        this.indexGiftTO = (GiftIndexTO) parcel.readParcelable(GiftIndexTO.class.getClassLoader());
    }
}
