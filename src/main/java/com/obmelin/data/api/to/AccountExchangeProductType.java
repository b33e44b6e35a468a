/*
 * Pairs an int typeId with a typeName, which Gson binds to JSON keys of the same names because no
 * annotation renames them. It is parceled as the int and then the string, and the Parcel
 * constructor reads them in the same order. Its CREATOR lets AccountExchangeTO nest it through
 * readParcelable.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountExchangeProductType implements Parcelable {
    private int typeId;
    private String typeName;

    public AccountExchangeProductType() {
    }

    /**
     * Parcelling part
     */
    public AccountExchangeProductType(Parcel in){
        typeId = in.readInt();
        typeName = in.readString();
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the int before the string to match the Parcel constructor; swapping them would
        // make readInt consume the string's data.
        parcel.writeInt(this.typeId);
        parcel.writeString(this.typeName);
    }

    public static final Parcelable.Creator<AccountExchangeProductType> CREATOR = new Parcelable.Creator<AccountExchangeProductType>() {
        public AccountExchangeProductType createFromParcel(Parcel in) {
            return new AccountExchangeProductType(in);
        }

        public AccountExchangeProductType[] newArray(int size) {
            return new AccountExchangeProductType[size];
        }
    };
}
