/*
 * A DGPagerTO page of AccountPrizeTO items, which Gson reads from the JSON key list into
 * prizeList. Parceling writes the base pager fields and then the typed list, and the Parcel
 * constructor reads them in the same order. A list written as null comes back null.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountPrizeListTO extends DGPagerTO<AccountPrizeTO>{
    @SerializedName("list")
    private List<AccountPrizeTO> prizeList;

    public AccountPrizeListTO() {
    }

    /** Parcelling part */
    public AccountPrizeListTO(Parcel in){
        super(in);
        prizeList = in.createTypedArrayList(AccountPrizeTO.CREATOR);
    }

    /**
     * Returns the held list itself, not a copy, so callers that change it change this page.
     */
    @Override
    public List<AccountPrizeTO> getList() {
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

    public static final Parcelable.Creator<AccountPrizeListTO> CREATOR = new Parcelable.Creator<AccountPrizeListTO>() {
        public AccountPrizeListTO createFromParcel(Parcel in) {
            return new AccountPrizeListTO(in);
        }

        public AccountPrizeListTO[] newArray(int size) {
            return new AccountPrizeListTO[size];
        }
    };
}
