/*
 * Holds a page of index modules: Gson fills moduleList from the "list" key, and getList exposes it
 * to the DGPagerTO base.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexModuleListTO extends DGPagerTO<IndexModuleTO> implements Parcelable {

    @SerializedName("list")
    public List<IndexModuleTO> moduleList;

    public IndexModuleListTO() {

    }

    @Override
    public List<IndexModuleTO> getList() {
        return moduleList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only moduleList is written here, with no base-class state, and the Parcel constructor reads
     * only moduleList, so the two stay matched; adding base data to one side means adding it to
     * the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.moduleList);
    }

    public IndexModuleListTO(Parcel in) {
        this.moduleList = in.createTypedArrayList(IndexModuleTO.CREATOR);
    }

    public static final Creator<IndexModuleListTO> CREATOR = new Creator<IndexModuleListTO>() {
        @Override
        public IndexModuleListTO createFromParcel(Parcel source) {
            return new IndexModuleListTO(source);
        }

        @Override
        public IndexModuleListTO[] newArray(int size) {
            return new IndexModuleListTO[size];
        }
    };
}
