/*
 * Holds a page of CommendGiftTO entries from JSON key "list", built on DGPagerTO and parceled
 * after the superclass state. getGiftList substitutes an empty list for null, while getList
 * returns the field as is.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommendGiftListTO extends DGPagerTO<CommendGiftTO> {


    /**
     * Builds the runtime type List<CommendGiftListTO> through an anonymous TypeToken subclass, for
     * parsing a JSON array of these page objects with Gson.
     */
    public static Type getTypeToken() {
        Type type = new TypeToken<List<CommendGiftListTO>>() {
        }.getType();
        return type;
    }

    @SerializedName("list")
    private List<CommendGiftTO> giftList;

    public CommendGiftListTO() {}

    public List<CommendGiftTO> getGiftList() {
        return giftList == null ? new ArrayList<CommendGiftTO>() : giftList;
    }

    @Override
    public List<CommendGiftTO> getList() {
        return giftList;
    }

    public void setGiftList(List<CommendGiftTO> giftList) {
        this.giftList = giftList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(giftList);
    }


    public static final Creator<CommendGiftListTO> CREATOR = new Creator<CommendGiftListTO>() {
        @Override
        public CommendGiftListTO createFromParcel(Parcel source) {
            return new CommendGiftListTO(source);
        }

        @Override
        public CommendGiftListTO[] newArray(int size) {
            return new CommendGiftListTO[size];
        }
    };

    public CommendGiftListTO(Parcel parcel) {
        super(parcel);
        // The list is created first because readTypedList fills an existing list; each element is
        // rebuilt with CommendGiftTO.CREATOR.
        giftList = new ArrayList<CommendGiftTO>();
        parcel.readTypedList(giftList, CommendGiftTO.CREATOR);
    }
}
