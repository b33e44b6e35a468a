/*
 * Holds a page of subscribed resources from the JSON key "resourceTOs" and removed entries from
 * "removeTOs", on top of DGPagerTO's parcel layout. getList overrides the superclass method with
 * the valid resources only. The removed entries are reachable only through getInvalidResList.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResourceSubscribeListTO extends DGPagerTO<ResourceTO> {

    @SerializedName("resourceTOs")
    private List<ResourceTO> resList;

    @SerializedName("removeTOs")
    private List<ResourceSubscribeTO> invalidResList;

    @Override
    public List<ResourceTO> getList() {
        return this.resList;
    }

    public List<ResourceSubscribeTO> getInvalidResList() {
        return invalidResList;
    }


    public List<ResourceTO> getResList() {
        // Returns a new empty list, not stored, when resList is null. getList and
        // getInvalidResList return their fields as they are, null included.
        return resList == null ? new ArrayList<ResourceTO>() : resList;
    }

    public void setInvalidResList(List<ResourceSubscribeTO> invalidResList) {
        this.invalidResList = invalidResList;
    }

    public void setResList(List<ResourceTO> resList) {
        this.resList = resList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.invalidResList);
        dest.writeTypedList(this.resList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ResourceSubscribeListTO() {
    }

    public ResourceSubscribeListTO(Parcel in) {
        super(in);
        // createTypedArrayList returns null when a null list was written, so both fields can still
        // be null after unparcelling, unlike ResourceListTO, which fills a pre-made list.
        this.invalidResList = in.createTypedArrayList(ResourceSubscribeTO.CREATOR);
        this.resList = in.createTypedArrayList(ResourceTO.CREATOR);
    }

    public static final Parcelable.Creator<ResourceSubscribeListTO> CREATOR = new Parcelable.Creator<ResourceSubscribeListTO>() {
        @Override
        public ResourceSubscribeListTO createFromParcel(Parcel source) {
            return new ResourceSubscribeListTO(source);
        }

        @Override
        public ResourceSubscribeListTO[] newArray(int size) {
            return new ResourceSubscribeListTO[size];
        }
    };
}
