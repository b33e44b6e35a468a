/*
 * Holds one page of download records mapped from the JSON key list. The parent DGPagerTO supplies
 * the paging queries that DGPageableTO calls, and this class adds getList and the parceling of the
 * records.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadHistoryListTO extends DGPagerTO<DownloadHistoryTO> {

    @SerializedName("list")
    private List<DownloadHistoryTO> downloadRecords;

    public DownloadHistoryListTO() {
    }

    @Override
    public List<DownloadHistoryTO> getList() {
        return downloadRecords;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first, and the constructor calls super(in) before
        // reading the list, so both sides keep the same order.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.downloadRecords);
    }

    public DownloadHistoryListTO(Parcel in) {
        super(in);
        this.downloadRecords = in.createTypedArrayList(DownloadHistoryTO.CREATOR);
    }

    public static final Parcelable.Creator<DownloadHistoryListTO> CREATOR = new Parcelable.Creator<DownloadHistoryListTO>() {
        @Override
        public DownloadHistoryListTO createFromParcel(Parcel source) {
            return new DownloadHistoryListTO(source);
        }

        @Override
        public DownloadHistoryListTO[] newArray(int size) {
            return new DownloadHistoryListTO[size];
        }
    };
}
