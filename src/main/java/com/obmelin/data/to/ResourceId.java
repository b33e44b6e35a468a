/*
 * Identifies a resource by type id, id and package id, plus an int flag, and carries all four
 * through Android parcels. The Parcel constructor reads the four values in the order writeToParcel
 * writes them. equals and hashCode use only the three ids and leave the flag out, and toString
 * joins the ids with underscores.
 */
package com.obmelin.data.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceId implements Parcelable {
    private long resTypeId;
    private long id;
    private long pkgId;
    /**
     * The public constructor does not set this flag, so it stays 0 unless it is read from a
     * parcel.
     */
    private int isValid;

    public ResourceId(long resTypeId, long id, long pkgId) {

        this.resTypeId = resTypeId;
        this.id = id;
        this.pkgId = pkgId;
    }

    public ResourceId(Parcel in) {
        resTypeId = in.readLong();
        id = in.readLong();
        pkgId = in.readLong();
        isValid = in.readInt();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(resTypeId);
        parcel.writeLong(id);
        parcel.writeLong(pkgId);
        parcel.writeInt(isValid);

    }

    public long getResTypeId() {
        return resTypeId;
    }

    public long getId() {
        return id;
    }

    public long getPkgId() {
        return pkgId;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // For ids 3, 10 and 0 this yields "3_10_0".
        return String.format("%s_%s_%s", Long.toString(resTypeId), Long.toString(id), Long.toString(pkgId));
    }

    @Override
    public boolean equals(Object o) {
        boolean rs = false;
        if (o instanceof ResourceId) {
            ResourceId rId = (ResourceId) o;
            if (resTypeId == rId.resTypeId && id == rId.id && pkgId == rId.pkgId) {
                rs = true;
            }
        }
        return rs;
    }

    @Override
    public int hashCode() {
        // Each id is XORed with 31 and multiplied in, truncated to int at each step. For ids 1, 2
        // and 3 the steps are 37*30=1110, then *29=32190, then *28=901320.
        int result = (int) (37L * (resTypeId ^ 31L));
        result = (int) (result * (id ^ 31L));
        result = (int) (result * (pkgId ^ 31L));
        return result;
    }

    public static final Creator<ResourceId> CREATOR = new Parcelable.Creator<ResourceId>() {
        public ResourceId createFromParcel(Parcel parcel) {
            return new ResourceId(parcel);
        }

        public ResourceId[] newArray(int size) {
            return new ResourceId[size];
        }
    };
}
