/*
 * Describes a stored item tied to an account (account and password, activation code, gift and sale
 * ids, owner info, dates and a result code) and moves it across Android parcels. The Parcel
 * constructor reads fields in the order and type that writeToParcel writes them, after the
 * superclass part, and nullable Long ids go through readValue and writeValue. Identity rests on
 * dataType and accountId: equals compares both, and toString and hashCode join them.
 */
package com.obmelin.data.to;

import android.os.Parcel;

import com.obmelin.data.constants.ResultCode;

public class StorageBoxItemTO extends ResourceTO {

    public Long accountId;
    public String account;
    public String password;

    public Long channelId;

    public String pkgName;

    public String activationCode;

    public String ownerInfo;
    public String createDate;

    public long saleId;
    public Long giftId;
    public String giftName;
    public String expiredate;
    public String desc;

    /**
     * Defaults to SUCCESS, so a default-built item has a name to write in writeToParcel.
     */
    public ResultCode result = ResultCode.SUCCESS;
    public static final Creator<StorageBoxItemTO> CREATOR = new Creator<StorageBoxItemTO>() {
        public StorageBoxItemTO createFromParcel(Parcel parcel) {
            return new StorageBoxItemTO(parcel);
        }

        public StorageBoxItemTO[] newArray(int size) {
            return new StorageBoxItemTO[size];
        }
    };

    public StorageBoxItemTO() {

    }

    /**
     * Parcel序列化对象 构造方法
     *
     * @param in
     */
    public StorageBoxItemTO(Parcel in) {
        super(in);

        ownerInfo = in.readString();
        createDate = in.readString();
        giftName = in.readString();
        // accountId, giftId and channelId come back as Longs, null when written as null.
        accountId = (Long) in.readValue(Long.class.getClassLoader());
        desc = in.readString();
        giftId = (Long) in.readValue(Long.class.getClassLoader());
        password = in.readString();
        pkgName = in.readString();
        account = in.readString();
        activationCode = in.readString();
        channelId = (Long) in.readValue(Long.class.getClassLoader());
        expiredate = in.readString();
        // saleId is a primitive long, so it uses readLong rather than readValue.
        saleId = in.readLong();
        // Rebuilds the enum from the text of result.name(). An unknown name makes valueOf throw.
        result = ResultCode.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        parcel.writeString(ownerInfo);
        parcel.writeString(createDate);
        parcel.writeString(giftName);
        // accountId, giftId and channelId are written as values so null is kept.
        parcel.writeValue(accountId);
        parcel.writeString(desc);
        parcel.writeValue(giftId);
        parcel.writeString(password);
        parcel.writeString(pkgName);
        parcel.writeString(account);
        parcel.writeString(activationCode);
        parcel.writeValue(channelId);
        parcel.writeString(expiredate);
        parcel.writeLong(saleId);
        parcel.writeString(result.name());
    }

    @Override
    public boolean equals(Object another) {
        if (!(another instanceof StorageBoxItemTO)) {
            return false;
        }
        // Compares type and accountId, the same fields hashCode uses.
        StorageBoxItemTO other = (StorageBoxItemTO) another;
        return dataType == other.dataType
                && (accountId == null ? other.accountId == null : accountId.equals(other.accountId));
    }

    @Override
    public String toString() {
        // A null accountId prints as -1. With accountId 9 the text ends in "_9", and with none it
        // ends in "_-1".
        return String
                .format("%s_%d", dataType.name(), accountId == null ? -1 : accountId);
    }

    @Override
    public int hashCode() {
        // Hashes the toString text, so a null accountId and an accountId of -1 give the same hash,
        // while equals still tells them apart.
        return toString().hashCode();
    }

}
