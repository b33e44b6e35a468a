package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AccountNotificationTO as the server sends it; fields are named after the JSON keys.
 */
public class AccountNotificationTO implements Parcelable {
    private String id;

    public AccountNotificationTO() {
    }

    public String getId() {
        return id;
    }

    protected AccountNotificationTO(Parcel in) {
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AccountNotificationTO> CREATOR = new Parcelable.Creator<AccountNotificationTO>() {
        @Override
        public AccountNotificationTO createFromParcel(Parcel source) {
            return new AccountNotificationTO(source);
        }

        @Override
        public AccountNotificationTO[] newArray(int size) {
            return new AccountNotificationTO[size];
        }
    };
}
