package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Id and name shared by the gift-side items (a channel is one); parcelled before the subclass's
 * own fields.
 */
public abstract class BaseTO implements Parcelable {

    private long id;

    private String name;

    public BaseTO() {
    }

    public BaseTO(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
