/*
 * Carries the list of DiscoveryReserveTO entries that arrives under the JSON key "list". The list
 * is parceled as a typed list, so each entry is written through its own writeToParcel without a
 * class name.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoveryReserveListTO implements Parcelable {

    @SerializedName(value = "list")
    private List<DiscoveryReserveTO> reserveList;

    public List<DiscoveryReserveTO> getReserveList() {
        return reserveList;
    }

    public void setReserveList(List<DiscoveryReserveTO> reserveList) {
        this.reserveList = reserveList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records the size, or -1 for a null list, followed by each element;
        // createTypedArrayList reads -1 back as null, so a missing list stays missing.
        dest.writeTypedList(this.reserveList);
    }

    public DiscoveryReserveListTO() {
    }

    protected DiscoveryReserveListTO(Parcel in) {
        this.reserveList = in.createTypedArrayList(DiscoveryReserveTO.CREATOR);
    }

    public static final Parcelable.Creator<DiscoveryReserveListTO> CREATOR = new Parcelable.Creator<DiscoveryReserveListTO>() {
        @Override
        public DiscoveryReserveListTO createFromParcel(Parcel source) {
            return new DiscoveryReserveListTO(source);
        }

        @Override
        public DiscoveryReserveListTO[] newArray(int size) {
            return new DiscoveryReserveListTO[size];
        }
    };
}
