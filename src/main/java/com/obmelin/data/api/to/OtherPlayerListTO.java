/*
 * Paged list of OtherPlayerTO entries, read by Gson from the "list" key and passed around as a
 * Parcelable. The parcel constructor reads the superclass's fields first and then the typed list,
 * matching the order writeToParcel writes them, so both must change together.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 其他用户
 */

public class OtherPlayerListTO extends PagerTO {

    public static final Parcelable.Creator<OtherPlayerListTO> CREATOR = new Parcelable.Creator() {
        public OtherPlayerListTO createFromParcel(Parcel source) {
            return new OtherPlayerListTO(source);
        }

        public OtherPlayerListTO[] newArray(int size) {
            return new OtherPlayerListTO[size];
        }
    };

    @SerializedName("list")
    private List<OtherPlayerTO> list;

    public OtherPlayerListTO() {
        super();
    }

    public OtherPlayerListTO(Parcel source) {
        super(source);
        list = new ArrayList<OtherPlayerTO>();
        source.readTypedList(list, OtherPlayerTO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    /**
     * Gson type for parsing a JSON array of these pages.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<OtherPlayerListTO>>() {
        }.getType();
    }

    public List<OtherPlayerTO> getOtherPlayerList() {
        // Never returns null; when no list is set, callers get a fresh empty list, and anything
        // they add to it is not kept.
        return list == null ? new ArrayList<OtherPlayerTO>() : list;
    }

    public void setOtherPlayerList(List<OtherPlayerTO> list) {
        this.list = list;
    }

    @Override
    public void addToList(List list) {
        // Appends this page's entries to the caller's list, skipping nulls and entries already
        // present; contains uses OtherPlayerTO.equals, so matching is by id, e.g. a target holding
        // id 7 receives only id 9 from a page with 7 and 9.
        if (this.list == null || this.list.isEmpty())
            return;
        for (OtherPlayerTO ot : this.list) {
            if (ot != null && !list.contains(ot))
                list.add(ot);
        }
    }

    @Override
    public List<OtherPlayerTO> getList() {
        return list;
    }
}
