/*
 * Holds a paged list of channel gift entries. Gson fills the entries from the JSON list member,
 * and the Parcel constructor restores the DGPagerTO state first, then reads the entries back
 * through ChannalGiftTO.CREATOR.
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

public class ChanalGiftListTO extends DGPagerTO<ChannalGiftTO> {
    public static final Parcelable.Creator<ChanalGiftListTO> CREATOR = new Parcelable.Creator<ChanalGiftListTO>() {
        public ChanalGiftListTO createFromParcel(Parcel parcel) {
            return new ChanalGiftListTO(parcel);
        }

        public ChanalGiftListTO[] newArray(int size) {
            return new ChanalGiftListTO[size];
        }
    };
    @SerializedName("list")
    private List<ChannalGiftTO> data;

    public ChanalGiftListTO() {
    }

    /**
     * The returned type describes a List of these page objects, not a single page.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<ChanalGiftListTO>>() {
        }.getType();
    }

    public List<ChannalGiftTO> getData() {
        return this.data;
    }

    /**
     * getData and getList return the same field, which stays null when the JSON has no list
     * member.
     */
    public List<ChannalGiftTO> getList() {
        return this.data;
    }

    public void setData(List<ChannalGiftTO> data) {
        this.data = data;
    }

    public ChanalGiftListTO(Parcel parcel) {
        super(parcel);
        this.data = new ArrayList();
        parcel.readTypedList(this.data, ChannalGiftTO.CREATOR);
    }
}
