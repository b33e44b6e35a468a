/*
 * A paged list of hot words filled from the JSON key list, with DGPagerTO's data parcelled before
 * the word list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HotWordListTO extends DGPagerTO<HotWordTO> {
    @SerializedName("list")
    private List<HotWordTO> list;

    public HotWordListTO() {
    }

    /**
     * Returns the Type for a List of HotWordTO, the element type, not of this page class.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<HotWordTO>>() {
        }.getType();
    }

    @Override
    public List<HotWordTO> getList() {
        // Returns a new empty list when none is set, so callers never see null.
        return list != null ? list : new ArrayList<HotWordTO>();
    }

    public void setList(List<HotWordTO> list) {
        this.list = list;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
    }

    /**
     * super(in) must come first to read what super.writeToParcel wrote; the word list is then read
     * into a fresh, non-null list.
     */
    public HotWordListTO(Parcel in) {
        super(in);
        this.list = new ArrayList<>();
        in.readTypedList(this.list, HotWordTO.CREATOR);
    }

    public static final Parcelable.Creator<HotWordListTO> CREATOR = new Parcelable.Creator<HotWordListTO>() {
        @Override
        public HotWordListTO createFromParcel(Parcel source) {
            return new HotWordListTO(source);
        }

        @Override
        public HotWordListTO[] newArray(int size) {
            return new HotWordListTO[size];
        }
    };
}
