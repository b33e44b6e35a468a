/*
 * Pairs a server id with its display name as a Parcelable; the two strings are written and read
 * back in the order id, then name.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftServerTo implements Parcelable {

    public static final Creator<GiftServerTo> CREATOR = new Creator<GiftServerTo>() {

        public GiftServerTo createFromParcel(Parcel source) {
            return new GiftServerTo(source);
        }

        public GiftServerTo[] newArray(int size) {
            return new GiftServerTo[size];
        }
    };

    @SerializedName("serverId")
    private String serverId;

    /**
     * The Java field is srvName but the JSON key is "serverName", so renaming the field alone does
     * not change which key fills it.
     */
    @SerializedName("serverName")
    private String srvName;

    public GiftServerTo() {
        super();
    }

    public String getServerId() {
        return serverId;
    }

    public String getSrvName() {
        return srvName;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(srvName);
    }

    public GiftServerTo(Parcel in) {
        this.serverId = in.readString();
        this.srvName = in.readString();
    }

}
