/*
 * Carries the three string fields qq_qun_key, qq_qun_name and qq_qun_num, which Gson fills from
 * JSON keys of the same names, and round-trips them through an Android Parcel.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QQqunTO implements Parcelable {

    public QQqunTO() {
    }

    public static final Creator<QQqunTO> CREATOR = new Creator<QQqunTO>() {
        @Override
        public QQqunTO createFromParcel(Parcel in) {
            return new QQqunTO(in);
        }

        @Override
        public QQqunTO[] newArray(int size) {
            return new QQqunTO[size];
        }
    };

    @SerializedName("qq_qun_key")
    private String qq_qun_key;

    @SerializedName("qq_qun_name")
    private String qq_qun_name;

    public String getQq_qun_key() {
        return qq_qun_key;
    }

    public void setQq_qun_key(String qq_qun_key) {
        this.qq_qun_key = qq_qun_key;
    }

    public String getQq_qun_name() {
        return qq_qun_name;
    }

    public void setQq_qun_name(String qq_qun_name) {
        this.qq_qun_name = qq_qun_name;
    }

    public String getQq_qun_num() {
        return qq_qun_num;
    }

    public void setQq_qun_num(String qq_qun_num) {
        this.qq_qun_num = qq_qun_num;
    }

    /**
     * This field is declared after its accessors, but Gson maps fields by annotation regardless of
     * position, and only the two parcel methods below set the parcel order.
     */
    @SerializedName("qq_qun_num")
    private String qq_qun_num;

    /**
     * Reads key, num, name in the exact order writeToParcel writes them; changing one side alone
     * would swap num and name.
     */
    public QQqunTO(Parcel in) {
        qq_qun_key = in.readString();
        qq_qun_num = in.readString();
        qq_qun_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qq_qun_key);
        dest.writeString(qq_qun_num);
        dest.writeString(qq_qun_name);
    }
}
