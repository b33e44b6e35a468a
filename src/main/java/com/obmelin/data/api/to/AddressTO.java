package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AddressTO as the server sends it; fields are named after the JSON keys.
 */
public class AddressTO implements Parcelable {
    private long id;
    private boolean defaultIs;
    private String contactName;
    private String contactPhone;
    private String contactAddress;

    public AddressTO() {
    }

    public long getId() {
        return id;
    }

    public boolean isDefaultIs() {
        return defaultIs;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    protected AddressTO(Parcel in) {
        id = in.readLong();
        defaultIs = in.readByte() != 0;
        contactName = in.readString();
        contactPhone = in.readString();
        contactAddress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeByte((byte) (defaultIs ? 1 : 0));
        dest.writeString(contactName);
        dest.writeString(contactPhone);
        dest.writeString(contactAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AddressTO> CREATOR = new Parcelable.Creator<AddressTO>() {
        @Override
        public AddressTO createFromParcel(Parcel source) {
            return new AddressTO(source);
        }

        @Override
        public AddressTO[] newArray(int size) {
            return new AddressTO[size];
        }
    };
}
