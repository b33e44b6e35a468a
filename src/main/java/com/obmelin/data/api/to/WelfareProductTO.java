/*
 * Describes one store product with its images, name, price and the kind of currency that price is
 * in. It copies itself to and from an Android Parcel field by field, in declaration order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WelfareProductTO implements Parcelable {
    /**
     * priceType is meant to hold one of these two codes; nothing in this class checks the value.
     */
    public static final int PRICE_TYPE_GOLD = 1;

    public static final int PRICE_TYPE_BEANS = 2;

    private List<String> imgs;
    private String name;
    /**
     * Held as a float, so a fractional price such as 9.5 is kept, and it is parcelled with
     * writeFloat to match.
     */
    private float price;
    private int priceType;
    private int productId;
    private boolean vipOnly;
    private String productUrl;

    public WelfareProductTO() {
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads these fields back in this same order. A null imgs list round-trips
        // as null.
        dest.writeStringList(this.imgs);
        dest.writeString(this.name);
        dest.writeFloat(this.price);
        dest.writeInt(this.priceType);
        dest.writeInt(this.productId);
        // The boolean is stored as a byte, 1 for true and 0 for false. The constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.vipOnly ? (byte) 1 : (byte) 0);
        dest.writeString(this.productUrl);
    }

    public WelfareProductTO(Parcel in) {
        this.imgs = in.createStringArrayList();
        this.name = in.readString();
        this.price = in.readFloat();
        this.priceType = in.readInt();
        this.productId = in.readInt();
        this.vipOnly = in.readByte() != 0;
        this.productUrl = in.readString();
    }

    public static final Creator<WelfareProductTO> CREATOR = new Creator<WelfareProductTO>() {
        @Override
        public WelfareProductTO createFromParcel(Parcel source) {
            return new WelfareProductTO(source);
        }

        @Override
        public WelfareProductTO[] newArray(int size) {
            return new WelfareProductTO[size];
        }
    };
}
