/*
 * Holds one customer-service entry from the server: an int id, status and tag, plus strings for
 * meiqiaId, meiqiaIdType, businessType and desc. Gson reads it through @SerializedName, and it is
 * passed between components as a Parcelable. writeToParcel and the Parcel constructor move the
 * same seven fields in the same order, and CREATOR connects them for Android.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomerTO implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("meiqiaId")
    private String meiqiaId;
    @SerializedName("meiqiaIdType")
    private String meiqiaIdType;
    @SerializedName("status")
    private int status;
    @SerializedName("tag")
    private int tag;
    @SerializedName("businessType")
    private String businessType;
    @SerializedName("desc")
    private String desc;

    public CustomerTO() {
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getMeiqiaId() {
        return meiqiaId;
    }

    public String getMeiqiaIdType() {
        return meiqiaIdType;
    }

    public int getStatus() {
        return status;
    }

    public int getTag() {
        return tag;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMeiqiaId(String meiqiaId) {
        this.meiqiaId = meiqiaId;
    }

    public void setMeiqiaIdType(String meiqiaIdType) {
        this.meiqiaIdType = meiqiaIdType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads these seven values in this exact order. Changing one side
        // alone shifts every later field, so a string would be read where an int was written.
        dest.writeInt(this.id);
        dest.writeString(this.meiqiaId);
        dest.writeString(this.meiqiaIdType);
        dest.writeInt(this.status);
        dest.writeInt(this.tag);
        dest.writeString(this.businessType);
        dest.writeString(this.desc);
    }

    /**
     * Mirrors writeToParcel field by field, and a null string written there comes back as null
     * here.
     */
    public CustomerTO(Parcel in) {
        this.id = in.readInt();
        this.meiqiaId = in.readString();
        this.meiqiaIdType = in.readString();
        this.status = in.readInt();
        this.tag = in.readInt();
        this.businessType = in.readString();
        this.desc = in.readString();
    }

    /**
     * Android finds this static CREATOR to rebuild CustomerTO objects and arrays.
     */
    public static final Parcelable.Creator<CustomerTO> CREATOR = new Parcelable.Creator<CustomerTO>() {
        @Override
        public CustomerTO createFromParcel(Parcel source) {
            return new CustomerTO(source);
        }

        @Override
        public CustomerTO[] newArray(int size) {
            return new CustomerTO[size];
        }
    };
}
