/*
 * Identifies a resource by three longs: a type id, an id and a package id. Equality, hashing and
 * the string form all use those three values. isValid travels only through the Parcel form,
 * written and read after the three ids.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceId implements Parcelable {

    private long id;

    private long pkgId;

    /**
     * Not set by the three-value constructor, so it stays 0 there. It is also ignored by equals,
     * hashCode and toString.
     */
    private int isValid;

    private long resTypeId;

    /**
     * The argument order is type id, id, package id, the same order used by toString and the
     * parcel.
     */
    public ResourceId(long resTypeId, long id, long pkgId) {
        this.resTypeId = resTypeId;
        this.id = id;
        this.pkgId = pkgId;
    }

    public ResourceId(Parcel in) {
        this.resTypeId = in.readLong();
        this.id = in.readLong();
        this.pkgId = in.readLong();
        this.isValid = in.readInt();
    }

    public long getId() {
        return id;
    }

    public long getPkgId() {
        return pkgId;
    }

    public long getResTypeId() {
        return resTypeId;
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that is not a ResourceId, including null, is unequal. Otherwise two ids are
        // equal when all three longs match, whatever their isValid values.
        if (!(obj instanceof ResourceId)) {
            return false;
        } else {
            ResourceId entity = (ResourceId) obj;
            return this.resTypeId == entity.resTypeId && this.id == entity.id && this.pkgId == entity.pkgId;
        }
    }

    @Override
    public int hashCode() {

        // Each field is mixed by XOR with 31 and then multiplied, keeping the low 32 bits. For
        // example, resTypeId 1, id 2 and pkgId 0 give 37 × 30 = 1110, then 1110 × 29 = 32190, then
        // 32190 × 31 = 997890.
        int hash = (int) (37 * (resTypeId ^ 31L));
        hash = (int) (hash * (id ^ 31L));
        hash = (int) (hash * (pkgId ^ 31L));
        return hash;
    }

    @Override
    public String toString() {
        // For ids 1, 2 and 0, this yields "1_2_0".
        return String.format("%s_%s_%s", Long.toString(this.resTypeId), Long.toString(this.id), Long.toString
                (this.pkgId));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor: resTypeId, id, pkgId and then
        // isValid.
        parcel.writeLong(this.resTypeId);
        parcel.writeLong(this.id);
        parcel.writeLong(this.pkgId);
        parcel.writeInt(this.isValid);
    }

    public static final Parcelable.Creator<ResourceId> CREATOR =
            new Parcelable.Creator<ResourceId>() {
                public ResourceId createFromParcel(Parcel in) {
                    return new ResourceId(in);
                }

                public ResourceId[] newArray(int size) {
                    return new ResourceId[size];
                }
            };
}
