package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GiftAccountTO as the server sends it; fields are named after the JSON keys.
 */
public class GiftAccountTO implements Parcelable {
    private String account;
    private String accountUsage;
    private int id;
    private int channelId;
    private String exchangeDate;
    private String expireDate;
    private String hdIcon;
    private String icon;
    private String itemDescription;
    private int itemId;
    private String itemName;
    private int mid;
    private String password;
    private int saleSettingId;
    private int gtSuccess;
    private String gt;
    private String gtChallenge;

    public GiftAccountTO() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountUsage() {
        return accountUsage;
    }

    public void setAccountUsage(String accountUsage) {
        this.accountUsage = accountUsage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getExchangeDate() {
        return exchangeDate;
    }

    public void setExchangeDate(String exchangeDate) {
        this.exchangeDate = exchangeDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getHdIcon() {
        return hdIcon;
    }

    public void setHdIcon(String hdIcon) {
        this.hdIcon = hdIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSaleSettingId() {
        return saleSettingId;
    }

    public void setSaleSettingId(int saleSettingId) {
        this.saleSettingId = saleSettingId;
    }

    public int getGtSuccess() {
        return gtSuccess;
    }

    public String getGt() {
        return gt;
    }

    public String getGtChallenge() {
        return gtChallenge;
    }

    protected GiftAccountTO(Parcel in) {
        account = in.readString();
        accountUsage = in.readString();
        id = in.readInt();
        channelId = in.readInt();
        exchangeDate = in.readString();
        expireDate = in.readString();
        hdIcon = in.readString();
        icon = in.readString();
        itemDescription = in.readString();
        itemId = in.readInt();
        itemName = in.readString();
        mid = in.readInt();
        password = in.readString();
        saleSettingId = in.readInt();
        gtSuccess = in.readInt();
        gt = in.readString();
        gtChallenge = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(accountUsage);
        dest.writeInt(id);
        dest.writeInt(channelId);
        dest.writeString(exchangeDate);
        dest.writeString(expireDate);
        dest.writeString(hdIcon);
        dest.writeString(icon);
        dest.writeString(itemDescription);
        dest.writeInt(itemId);
        dest.writeString(itemName);
        dest.writeInt(mid);
        dest.writeString(password);
        dest.writeInt(saleSettingId);
        dest.writeInt(gtSuccess);
        dest.writeString(gt);
        dest.writeString(gtChallenge);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GiftAccountTO> CREATOR = new Parcelable.Creator<GiftAccountTO>() {
        @Override
        public GiftAccountTO createFromParcel(Parcel source) {
            return new GiftAccountTO(source);
        }

        @Override
        public GiftAccountTO[] newArray(int size) {
            return new GiftAccountTO[size];
        }
    };
}
