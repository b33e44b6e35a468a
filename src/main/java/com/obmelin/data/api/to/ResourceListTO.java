/*
 * Holds one page of ResourceTO items that Gson decodes from the JSON key "list", plus a
 * totalCount, and passes them between Android components as a Parcelable built on DGPagerTO's
 * parcel layout. The superclass writes and reads its own state first. This class then appends the
 * list and the count, in that order on both sides.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResourceListTO extends DGPagerTO<ResourceTO> {

    @SerializedName("list")
    private List<ResourceTO> resList;

    private int totalCount;

    @Override
    public List<ResourceTO> getList() {
        return this.resList;
    }

    public List<ResourceTO> getResList() {
        // Returns a fresh empty list when nothing was decoded, without storing it, so items added
        // to that returned list are not kept. getList instead returns the raw field, which may be
        // null.
        return resList == null ? new ArrayList<ResourceTO>() : resList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setResList(List<ResourceTO> resList) {
        this.resList = resList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.resList);
        dest.writeInt(this.totalCount);
    }

    public ResourceListTO() {
    }

    public ResourceListTO(Parcel in) {
        super(in);
        // Filling a new ArrayList in place means resList is never null after unparcelling,
        // whatever the sender held.
        this.resList = new ArrayList<ResourceTO>();
        in.readTypedList(this.resList, ResourceTO.CREATOR);
        this.totalCount = in.readInt();
    }

    public static final Parcelable.Creator<ResourceListTO> CREATOR = new Parcelable.Creator<ResourceListTO>() {
        @Override
        public ResourceListTO createFromParcel(Parcel source) {
            return new ResourceListTO(source);
        }

        @Override
        public ResourceListTO[] newArray(int size) {
            return new ResourceListTO[size];
        }
    };
}
