/*
 * Describes one exchange order on top of the ResponseTO fields: count, creation time, id, prices,
 * price type, nested product and product type objects, serial text, specification, order status
 * and a url. No field carries an annotation, so Gson fills each one by its field name. Parceling
 * runs in one fixed sequence: the base fields through super, then fifteen own fields, with product
 * and productType nested as Parcelables. The Parcel constructor must mirror writeToParcel step for
 * step.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountExchangeTO extends ResponseTO implements Parcelable {
    private int count;
    /**
     * A long, so it is parceled with writeLong and readLong; reading it as an int would shift
     * every later field.
     */
    private long createTime;
    private int id;
    /**
     * Held as a float through both Gson and Parcel, so a JSON value such as 19.99 keeps only float
     * precision.
     */
    private float price;
    private int priceType;
    private String priceTypeName;
    private AccountExchangeProductTO product;
    private String productName;
    private AccountExchangeProductType productType;
    /**
     * Also a float; nothing in this class derives it from price and count, so each value is kept
     * exactly as received.
     */
    private float singlePrice;
    private String sn;
    private String specification;
    private int orderStatusType;
    private String orderStatusName;
    private String url;

    public AccountExchangeTO() {
    }

    /**
     * Parcelling part
     */
    public AccountExchangeTO(Parcel in){
        // Must run first, because writeToParcel writes the ResponseTO part before the fields of
        // this class.
        super(in);
        count = in.readInt();
        createTime = in.readLong();
        id = in.readInt();
        price = in.readFloat();
        priceType = in.readInt();
        priceTypeName = in.readString();
        // readParcelable reads the class name that writeParcelable stored and loads that class
        // with this class loader; a product written as null comes back null.
        product = in.readParcelable(AccountExchangeProductTO.class.getClassLoader());
        productName = in.readString();
        productType = in.readParcelable(AccountExchangeProductType.class.getClassLoader());
        singlePrice = in.readFloat();
        sn = in.readString();
        specification = in.readString();
        orderStatusType = in.readInt();
        orderStatusName = in.readString();
        url = in.readString();
    }

    public int getCount() {
        return count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public int getOrderStatusType() {
        return orderStatusType;
    }

    public float getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPriceTypeName() {
        return priceTypeName;
    }

    public AccountExchangeProductTO getProduct() {
        return product;
    }

    public String getProductName() {
        return productName;
    }

    public AccountExchangeProductType getProductType() {
        return productType;
    }

    public float getSinglePrice() {
        return singlePrice;
    }

    public String getSn() {
        return sn;
    }

    public String getSpecification() {
        return specification;
    }

    public String getUrl() {
        return url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public void setOrderStatusType(int orderStatusType) {
        this.orderStatusType = orderStatusType;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setPriceTypeName(String priceTypeName) {
        this.priceTypeName = priceTypeName;
    }

    public void setProduct(AccountExchangeProductTO product) {
        this.product = product;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(AccountExchangeProductType productType) {
        this.productType = productType;
    }

    public void setSinglePrice(float singlePrice) {
        this.singlePrice = singlePrice;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.count);
        parcel.writeLong(this.createTime);
        parcel.writeInt(this.id);
        parcel.writeFloat(this.price);
        parcel.writeInt(this.priceType);
        parcel.writeString(this.priceTypeName);
        // Passes 0 rather than the outer flags, so no write flags reach the nested product or
        // productType.
        parcel.writeParcelable(this.product,0);
        parcel.writeString(this.productName);
        parcel.writeParcelable(this.productType, 0);
        parcel.writeFloat(this.singlePrice);
        parcel.writeString(this.sn);
        parcel.writeString(this.specification);
        parcel.writeInt(this.orderStatusType);
        parcel.writeString(this.orderStatusName);
        parcel.writeString(this.url);
    }

    /**
     * createFromParcel delegates to the Parcel constructor, which also rebuilds the nested product
     * and product type.
     */
    public static final Parcelable.Creator<AccountExchangeTO> CREATOR = new Parcelable.Creator<AccountExchangeTO>() {
        public AccountExchangeTO createFromParcel(Parcel in) {
            return new AccountExchangeTO(in);
        }

        public AccountExchangeTO[] newArray(int size) {
            return new AccountExchangeTO[size];
        }
    };
}
