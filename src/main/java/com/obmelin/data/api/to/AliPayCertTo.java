/*
 * Holds a certification URL, a pass flag and an order id, and carries them through Parcels in the
 * order certifyUrl, passed, orderId. No field has @SerializedName, so any JSON mapping uses the
 * field names.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class AliPayCertTo implements Parcelable {
    private String certifyUrl;
    /**
     * Stored as a String rather than a boolean, so callers work with its text value.
     */
    private String passed;
    private String orderId;

    public String getCertifyUrl() {
        return certifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPassed() {
        return passed;
    }

    public void setCertifyUrl(String certifyUrl) {
        this.certifyUrl = certifyUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPassed(String passed) {
        this.passed = passed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.certifyUrl);
        dest.writeString(this.passed);
        dest.writeString(this.orderId);
    }

    /**
     * The only constructor reads from a Parcel, and its read order must match writeToParcel.
     */
    public AliPayCertTo(Parcel parcel){
        certifyUrl = parcel.readString();
        passed = parcel.readString();
        orderId = parcel.readString();
    }

    public static final Parcelable.Creator<AliPayCertTo> CREATOR = new Parcelable.Creator<AliPayCertTo>() {
        @Override
        public AliPayCertTo createFromParcel(Parcel source) {
            return new AliPayCertTo(source);
        }

        @Override
        public AliPayCertTo[] newArray(int size) {
            return new AliPayCertTo[size];
        }
    };
}
