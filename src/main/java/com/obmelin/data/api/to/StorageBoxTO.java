package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * StorageBoxTO as the server sends it; fields are named after the JSON keys.
 */
public class StorageBoxTO implements Parcelable {
    private String giftIcon;
    private String giftName;
    private long expireDate;
    private String account;
    private String giftDesc;
    private String password;
    private String nid;

    public StorageBoxTO() {
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public String getGiftName() {
        return giftName;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public String getAccount() {
        return account;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public String getPassword() {
        return password;
    }

    public String getNid() {
        return nid;
    }

    protected StorageBoxTO(Parcel in) {
        giftIcon = in.readString();
        giftName = in.readString();
        expireDate = in.readLong();
        account = in.readString();
        giftDesc = in.readString();
        password = in.readString();
        nid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(giftIcon);
        dest.writeString(giftName);
        dest.writeLong(expireDate);
        dest.writeString(account);
        dest.writeString(giftDesc);
        dest.writeString(password);
        dest.writeString(nid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StorageBoxTO> CREATOR = new Parcelable.Creator<StorageBoxTO>() {
        @Override
        public StorageBoxTO createFromParcel(Parcel source) {
            return new StorageBoxTO(source);
        }

        @Override
        public StorageBoxTO[] newArray(int size) {
            return new StorageBoxTO[size];
        }
    };
}
