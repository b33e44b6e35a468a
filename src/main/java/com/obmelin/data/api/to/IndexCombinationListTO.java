/*
 * Holds a page of combination entries: Gson fills resList from the "list" key, and getList exposes
 * it to the DGPagerTO base. Parcelling writes the base state, then the entries as a typed list,
 * and the Parcel constructor reads them back in that order into a fresh ArrayList.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IndexCombinationListTO extends DGPagerTO<IndexCombinationTO> {

    @SerializedName("list")
    private List<IndexCombinationTO> resList;

    public IndexCombinationListTO(Parcel in) {
        super(in);
        in.readTypedList(resList = new ArrayList<>(), IndexCombinationTO.CREATOR);
    }

    @Override
    public List<IndexCombinationTO> getList() {
        return resList;
    }

    /**
     * Falls back to a new empty list when resList is null, so callers can loop without a null
     * check; items added to that returned list are not kept.
     */
    public List<IndexCombinationTO> getResList() {
        return resList != null ? resList : new ArrayList<IndexCombinationTO>();
    }

    public void setResList(List<IndexCombinationTO> resList) {
        this.resList = resList;
    }

    public IndexCombinationListTO() {

    }

    public static final Creator<IndexCombinationListTO> CREATOR = new Creator<IndexCombinationListTO>() {
        @Override
        public IndexCombinationListTO createFromParcel(Parcel source) {
            return new IndexCombinationListTO(source);
        }

        @Override
        public IndexCombinationListTO[] newArray(int size) {
            return new IndexCombinationListTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.resList);
    }

}
