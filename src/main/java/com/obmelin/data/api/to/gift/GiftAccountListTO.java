/*
 * Holds a paged list of gift account entries, which Gson fills from the JSON list member. The
 * Parcel constructor restores the DGPagerTO state first and then the entries through
 * GiftAccountTO.CREATOR.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.DGPagerTO;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GiftAccountListTO extends DGPagerTO<GiftAccountTO> {
    public static final Parcelable.Creator<GiftAccountListTO> CREATOR = new Parcelable.Creator<GiftAccountListTO>() {
        public GiftAccountListTO createFromParcel(Parcel parcel) {
            return new GiftAccountListTO(parcel);
        }

        public GiftAccountListTO[] newArray(int size) {
            return new GiftAccountListTO[size];
        }
    };
    @SerializedName("list")
    private List<GiftAccountTO> data;

    public GiftAccountListTO() {
    }

    public static Type getTypeToken() {
        // Describes a List of these page objects rather than one page, unlike the single-object
        // token in GiftAdvListTO.
        return new TypeToken<List<GiftAccountListTO>>() {
        }.getType();
    }

    public List<GiftAccountTO> getData() {
        return this.data;
    }

    public List<GiftAccountTO> getList() {
        return this.data;
    }

    public void setData(List<GiftAccountTO> data) {
        this.data = data;
    }

    public GiftAccountListTO(Parcel parcel) {
        super(parcel);
        // The list is created empty first because readTypedList fills an existing list.
        this.data = new ArrayList();
        parcel.readTypedList(this.data, GiftAccountTO.CREATOR);
    }
}
