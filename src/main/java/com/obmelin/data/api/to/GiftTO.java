/*
 * Holds one gift entry that Gson fills from JSON, and that Android can pass between components as
 * a Parcelable. The @SerializedName annotations map server keys such as resourceId, name and
 * totalStocks onto fields with other names. writeToParcel and the Parcel constructor must keep the
 * same field order, since a Parcel carries no field names. Identity rests on saleId alone: equals,
 * toString and hashCode all derive from it, so two gifts with the same saleId but different stock
 * counts match in sets and maps.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 礼包对象
 */

public class GiftTO implements Parcelable {
    private long id;
    @SerializedName("resourceId") private long nid;
    private String saleId;
    @SerializedName("name") private String giftName;
    @SerializedName("iconUrl") private String giftIcon;
    @SerializedName("description") private String giftDesc;
    private int stocks;
    private long startDate;
    private long endDate;
    @SerializedName("hasGift") private boolean hasAccount;
    @SerializedName("totalStocks") private int totalCnt;
    private long remainingTime;

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public GiftTO() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later value is read from the wrong bytes.
     */
    public GiftTO(Parcel in) {
        id = in.readLong();
        nid = in.readLong();
        saleId = in.readString();
        giftName = in.readString();
        giftIcon = in.readString();
        giftDesc = in.readString();
        stocks = in.readInt();
        startDate = in.readLong();
        endDate = in.readLong();
        // The boolean travels as an int, 1 or 0, and any non-zero value reads back as true.
        hasAccount = in.readInt() != 0;
        totalCnt = in.readInt();
        remainingTime= in.readLong();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type List<GiftTO> at runtime. Gson needs
     * that type to build a typed list from a JSON array rather than a list of maps.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<GiftTO>>() {
        }.getType();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(nid);
        dest.writeString(saleId);
        dest.writeString(giftName);
        dest.writeString(giftIcon);
        dest.writeString(giftDesc);
        dest.writeInt(stocks);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeInt(hasAccount ? 1 : 0);
        dest.writeInt(totalCnt);
        dest.writeLong(remainingTime);
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds instances from a Parcel.
     */
    public static final Parcelable.Creator<GiftTO> CREATOR = new Parcelable.Creator<GiftTO>() {
        public GiftTO createFromParcel(Parcel in) {
            return new GiftTO(in);
        }

        public GiftTO[] newArray(int size) {
            return new GiftTO[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNid() {
        return nid;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    public int getStocks() {
        return stocks;
    }

    public void setStocks(int stocks) {
        this.stocks = stocks;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public boolean isHasAccount() {
        return hasAccount;
    }

    public void setHasAccount(boolean hasAccount) {
        this.hasAccount = hasAccount;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // A null saleId equals only another null saleId.
        return (o instanceof GiftTO) && (this.saleId == null ? ((GiftTO) o).saleId == null : this.saleId.equals(((GiftTO) o).saleId));
    }

    @Override
    public String toString() {
        // String.valueOf turns a null saleId into the text "null" rather than throwing.
        return String.valueOf(saleId);
    }

    @Override
    public int hashCode() {
        // Hashes the same text as toString, so it agrees with equals: objects with equal saleId,
        // including both null, get equal hashes.
        return toString().hashCode();
    }
}
