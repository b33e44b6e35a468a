/*
 * Holds one page of GiftTO results plus a record count on top of the DGPagerTO pager base, which
 * exposes the page through getList. Parcelling writes the parent's state first, then the list,
 * then recordCnt, and the Parcel constructor reached through CREATOR reads them back in that
 * order.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;

import com.obmelin.data.api.to.DGPagerTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftListTO extends DGPagerTO<GiftTO> {
    public static final Creator<GiftListTO> CREATOR = new Creator<GiftListTO>() {
        
        public GiftListTO createFromParcel(Parcel source) {
            return new GiftListTO(source);
        }

        public GiftListTO[] newArray(int size) {
            return new GiftListTO[size];
        }
    };
    /**
     * Filled from the JSON key "list" rather than "data"; getData and getList return the same
     * reference.
     */
    @SerializedName("list")
    private List<GiftTO> data;
    /**
     * No setter exists; inside this class only the Parcel constructor assigns it.
     */
    private int recordCnt;

    public GiftListTO() {
        super();
    }

    public List<GiftTO> getData() {
        return data;
    }

    @Override
    public List<GiftTO> getList() {
        return data;
    }

    public int getRecordCnt() {
        return recordCnt;
    }

    public void setData(List<GiftTO> data) {
        this.data = data;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(data);
        dest.writeInt(recordCnt);
    }

    @SuppressWarnings("unchecked")
    public GiftListTO(Parcel in) {
        // The parent must consume its own bytes first, so that the typed list and recordCnt are
        // read from the offsets at which writeToParcel put them.
        super(in);
        this.data = (List<GiftTO>) in.createTypedArrayList(GiftTO.CREATOR);
        this.recordCnt = in.readInt();
    }

}
