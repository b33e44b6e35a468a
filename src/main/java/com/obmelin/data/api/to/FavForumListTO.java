/*
 * Holds one page of favourite-forum entries decoded from the JSON key list on top of the pager
 * base. It parcels the base state first and then the list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FavForumListTO extends DGPagerTO<FavForumTO> {

    @SerializedName("list")
    private List<FavForumTO> list;

    public List<FavForumTO> getList() {
        return list;
    }

    /**
     * Returns a new, unstored empty list in place of null, so callers can loop without a check.
     */
    public List<FavForumTO> getResList() {
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    public void setResList(List<FavForumTO> list) {
        this.list = list;
    }

    public static final Parcelable.Creator<FavForumListTO> CREATOR = new Parcelable.Creator<FavForumListTO>() {
        public FavForumListTO createFromParcel(Parcel source) {
            return new FavForumListTO(source);
        }

        public FavForumListTO[] newArray(int size) {
            return new FavForumListTO[size];
        }
    };

    public FavForumListTO() {

    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(this.list);
    }

    /**
     * Reads the base fields first to match writeToParcel. The list is created here, so it is
     * non-null after unparcelling.
     */
    public FavForumListTO(Parcel parcel) {
        super(parcel);
        this.list = new ArrayList<>();
        parcel.readTypedList(this.list, FavForumTO.CREATOR);
    }
}
