package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CloudBackupTO as the server sends it; fields are named after the JSON keys.
 */
public class CloudBackupTO implements Parcelable {
    private long createDate;
    private int count;
    private long id;

    public CloudBackupTO() {
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getCount() {
        return count;
    }

    public long getId() {
        return id;
    }

    protected CloudBackupTO(Parcel in) {
        createDate = in.readLong();
        count = in.readInt();
        id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createDate);
        dest.writeInt(count);
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CloudBackupTO> CREATOR = new Parcelable.Creator<CloudBackupTO>() {
        @Override
        public CloudBackupTO createFromParcel(Parcel source) {
            return new CloudBackupTO(source);
        }

        @Override
        public CloudBackupTO[] newArray(int size) {
            return new CloudBackupTO[size];
        }
    };
}
