/*
 * A paged list of gold history records whose entries arrive under the JSON key records, built on
 * DGPagerTO for parcelling: the superclass writes and reads its own part first, then this class
 * appends the entry list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoldHistoryListTO extends DGPagerTO<GoldHistoryTO> {

    @SerializedName("records")
    private List<GoldHistoryTO> list;

    public GoldHistoryListTO() {
    }

    @Override
    public List<GoldHistoryTO> getList() {
        // Never returns null: when no list is set, a new empty list is returned, so items added to
        // that result are not kept.
        return list != null ? list : new ArrayList<GoldHistoryTO>();
    }

    public void setList(List<GoldHistoryTO> list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
    }

    /**
     * super(in) must run first to consume the superclass data in the order writeToParcel wrote it;
     * the list is then created before filling, so it is never null.
     */
    public GoldHistoryListTO(Parcel in) {
        super(in);
        this.list = new ArrayList<GoldHistoryTO>();
        in.readTypedList(this.list, GoldHistoryTO.CREATOR);
    }

    public static final Parcelable.Creator<GoldHistoryListTO> CREATOR
            = new Parcelable.Creator<GoldHistoryListTO>() {
        @Override
        public GoldHistoryListTO createFromParcel(Parcel source) {
            return new GoldHistoryListTO(source);
        }

        @Override
        public GoldHistoryListTO[] newArray(int size) {
            return new GoldHistoryListTO[size];
        }
    };
}
