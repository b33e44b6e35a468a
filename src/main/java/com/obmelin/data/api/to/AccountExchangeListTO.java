/*
 * A DGPagerTO page whose items are AccountExchangeTO records; Gson reads them from the JSON key
 * list into prizeList. Parceling writes the base pager fields first and then the typed list, and
 * the Parcel constructor reads them back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountExchangeListTO extends DGPagerTO<AccountExchangeTO> {
    @SerializedName("list")
    private List<AccountExchangeTO> prizeList;

    public AccountExchangeListTO() {
    }

    /** Parcelling part */
    public AccountExchangeListTO(Parcel in){
        super(in);
        prizeList = in.createTypedArrayList(AccountExchangeTO.CREATOR);
    }

    /**
     * Implements the pager's item accessor by returning the held list itself, not a copy, so
     * changes made through it change this page.
     */
    @Override
    public List<AccountExchangeTO> getList() {
        return prizeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(prizeList);
    }

    public static final Parcelable.Creator<AccountExchangeListTO> CREATOR = new Parcelable.Creator<AccountExchangeListTO>() {
        public AccountExchangeListTO createFromParcel(Parcel in) {
            return new AccountExchangeListTO(in);
        }

        public AccountExchangeListTO[] newArray(int size) {
            return new AccountExchangeListTO[size];
        }
    };
}
