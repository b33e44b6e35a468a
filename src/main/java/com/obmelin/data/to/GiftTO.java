/*
 * Describes a gift sale (gift and sale ids, icon, name, description, channel, date range and stock
 * counts) and moves it across Android parcels. The Parcel constructor reads each field in the
 * order and type that writeToParcel writes it, after the superclass part. Identity rests on
 * saleId: equals compares it, and toString and hashCode join the inherited dataType name with it.
 */
package com.obmelin.data.to;

import android.os.Parcel;

public class GiftTO extends ResourceTO {

    public Long giftId;
    public String giftIcon;
    public String name;
    public String desc;

    public Long channelId;

    public Long saleId;
    public String startDate;
    public String endDate;

    public int stocks;

    public int totalCnt;

    public boolean hasGift;

    public GiftTO() {

    }

    public GiftTO(Parcel in) {
        super(in);

        name = in.readString();
        giftIcon = in.readString();
        giftId = in.readLong();
        saleId = in.readLong();
        desc = in.readString();
        channelId = in.readLong();
        // Booleans travel as ints, and any nonzero value reads back as true.
        hasGift = in.readInt() != 0;
        startDate = in.readString();
        endDate = in.readString();
        stocks = in.readInt();
        totalCnt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        parcel.writeString(name);
        parcel.writeString(giftIcon);
        // writeLong unboxes giftId, saleId and channelId, so each must be non-null here. They read
        // back as plain longs boxed into Longs.
        parcel.writeLong(giftId);
        parcel.writeLong(saleId);
        parcel.writeString(desc);
        parcel.writeLong(channelId);
        parcel.writeInt(hasGift ? 1 : 0);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        parcel.writeInt(stocks);
        parcel.writeInt(totalCnt);
    }

    @Override
    public String toString() {
        // With saleId 15 this yields the dataType name followed by "_15". A null saleId prints as
        // "null".
        return String.format("%s_%d", dataType.name(), saleId);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object another) {
        if (!(another instanceof GiftTO)) {
            return false;
        }
        // Two gifts are equal when their saleIds match; a null saleId equals only another null saleId.
        return saleId == null ? ((GiftTO) another).saleId == null : saleId.equals((((GiftTO) another).saleId));
    }

    public static final Creator<GiftTO> CREATOR = new Creator<GiftTO>() {
        public GiftTO createFromParcel(Parcel parcel) {
            return new GiftTO(parcel);
        }

        public GiftTO[] newArray(int size) {
            return new GiftTO[size];
        }
    };
}
