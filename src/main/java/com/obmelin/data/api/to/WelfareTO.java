/*
 * Wraps the list of modules found under the JSON key module. It parcels that list by handing each
 * element to WelfareModuleTO.CREATOR, so one parcel call carries the whole nested tree of modules,
 * their lists and their nested objects.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WelfareTO implements Parcelable {

    @SerializedName("module")
    private List<WelfareModuleTO> moduleList;

    public WelfareTO() {
    }

    public List<WelfareModuleTO> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<WelfareModuleTO> moduleList) {
        this.moduleList = moduleList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null moduleList is written as a -1 length, and the constructor restores it as null.
        dest.writeTypedList(this.moduleList);
    }

    public WelfareTO(Parcel in) {
        this.moduleList = in.createTypedArrayList(WelfareModuleTO.CREATOR);
    }

    public static final Creator<WelfareTO> CREATOR = new Creator<WelfareTO>() {
        @Override
        public WelfareTO createFromParcel(Parcel source) {
            return new WelfareTO(source);
        }

        @Override
        public WelfareTO[] newArray(int size) {
            return new WelfareTO[size];
        }
    };
}
