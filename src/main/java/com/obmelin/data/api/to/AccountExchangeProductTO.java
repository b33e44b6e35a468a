/*
 * Holds a product name and a list of image strings. There are no Gson annotations, so Gson matches
 * the JSON keys imgs and name by field name. writeToParcel puts the string list before the name
 * and the Parcel constructor reads them in that order. createStringArrayList returns null for a
 * list that was written as null.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AccountExchangeProductTO implements Parcelable {
    private List<String> imgs;
    private String name;

    public AccountExchangeProductTO() {
    }

    /**
     * Parcelling part
     */
    public AccountExchangeProductTO(Parcel in){
        imgs = in.createStringArrayList();
        name = in.readString();
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list show up here.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(this.imgs);
        parcel.writeString(this.name);
    }

    public static final Parcelable.Creator<AccountExchangeProductTO> CREATOR = new Parcelable.Creator<AccountExchangeProductTO>() {
        public AccountExchangeProductTO createFromParcel(Parcel in) {
            return new AccountExchangeProductTO(in);
        }

        public AccountExchangeProductTO[] newArray(int size) {
            return new AccountExchangeProductTO[size];
        }
    };
}
