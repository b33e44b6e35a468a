/*
 * Holds a page of cloud backup entries: extends DGPagerTO with the backup list from JSON key
 * "list" and parcels that list after the superclass state.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CloudBackupListTO extends DGPagerTO<CloudBackupTO> {

    @SerializedName("list")
    private List<CloudBackupTO> list;

    public CloudBackupListTO() {}

    @Override
    public List<CloudBackupTO> getList() {
        // Returns a new empty list when none was set; that list is not stored, so adding to it
        // does not change this object.
        return list == null ? new ArrayList<CloudBackupTO>() : list;
    }

    public void setList(List<CloudBackupTO> list) {
        this.list = list;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first so that super(parcel) in the constructor reads them before
        // the typed list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }


    public static final Creator<CloudBackupListTO> CREATOR = new Creator<CloudBackupListTO>() {
        @Override
        public CloudBackupListTO createFromParcel(Parcel source) {
            return new CloudBackupListTO(source);
        }

        @Override
        public CloudBackupListTO[] newArray(int size) {
            return new CloudBackupListTO[size];
        }
    };

    public CloudBackupListTO(Parcel parcel) {
        super(parcel);
        // createTypedArrayList returns null when a null list was written, so after unparceling
        // list may be null; getList still hides that from callers.
        list = parcel.createTypedArrayList(CloudBackupTO.CREATOR);
    }
}
