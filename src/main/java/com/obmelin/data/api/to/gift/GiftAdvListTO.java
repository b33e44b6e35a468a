/*
 * Holds a paged list of gift adverts whose field has no SerializedName, so Gson reads it from a
 * data member. writeToParcel writes the DGPagerTO state and then the typed list, and the Parcel
 * constructor reads them back in that order.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.DGPagerTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GiftAdvListTO extends DGPagerTO<GiftAdvTO> {
    public static final Parcelable.Creator<GiftAdvListTO> CREATOR = new Parcelable.Creator<GiftAdvListTO>() {
        public GiftAdvListTO createFromParcel(Parcel parcel) {
            return new GiftAdvListTO(parcel);
        }

        public GiftAdvListTO[] newArray(int size) {
            return new GiftAdvListTO[size];
        }
    };
    private List<GiftAdvTO> data;

    public GiftAdvListTO() {
    }

    public static Type getTypeToken() {
        return new TypeToken<GiftAdvListTO>() {
        }.getType();
    }

    public List<GiftAdvTO> getList() {
        return this.data;
    }

    public List<GiftAdvTO> getResList() {
        // Unlike getList, this never returns null. A missing list yields a new empty ArrayList
        // that is not stored, so adding to it does not change this object.
        return this.data == null ? new ArrayList() : this.data;
    }

    public void setResList(List<GiftAdvTO> data) {
        this.data = data;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(this.data);
    }

    public GiftAdvListTO(Parcel parcel) {
        super(parcel);
        this.data = new ArrayList();
        parcel.readTypedList(this.data, GiftAdvTO.CREATOR);
    }
}
