/*
 * A page of app resources built on DGPagerTO, adding a total count and a list read from the JSON
 * key "list". Parceling writes the superclass state first, then totalCount, then the list. The
 * Parcel constructor reads them back in that order by calling super(in) first.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppResourceListTO extends DGPagerTO<AppResourceTO> {

    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("list")
    private List<AppResourceTO> resList;

    public AppResourceListTO() {
    }

    @Override
    public List<AppResourceTO> getList() {
        // Returns the raw field, which may be null. getResList instead returns a new empty
        // ArrayList, and that list is not stored.
        return resList;
    }

    public List<AppResourceTO> getResList() {
        if (resList == null) {
            return new ArrayList<AppResourceTO>();
        }
        return resList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setResList(List<AppResourceTO> resList) {
        this.resList = resList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state is written first, so super(in) in the constructor reads exactly
        // those values before totalCount.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.totalCount);
        dest.writeTypedList(this.resList);
    }

    public static final Parcelable.Creator<AppResourceListTO> CREATOR = new Parcelable.Creator<AppResourceListTO>() {
        @Override
        public AppResourceListTO createFromParcel(Parcel source) {
            return new AppResourceListTO(source);
        }

        @Override
        public AppResourceListTO[] newArray(int size) {
            return new AppResourceListTO[size];
        }
    };

    public AppResourceListTO(Parcel in) {
        super(in);
        this.totalCount = in.readInt();
        // Each element is rebuilt through AppResourceTO.CREATOR, which also restores its
        // ResourceTO part.
        this.resList = in.createTypedArrayList(AppResourceTO.CREATOR);
    }

}
