/*
 * A DGPagerTO page of AccountActionTO items plus a total count. super(in) and super.writeToParcel
 * handle the base pager fields first. Then the list moves as a typed list and totalCount as an
 * int, so the constructor and writeToParcel must keep that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AccountActionListTO extends DGPagerTO<AccountActionTO> {
    @SerializedName("list")
    private List<AccountActionTO> list;
    /**
     * Has no annotation, so Gson binds it by field name; it stays 0 when the JSON has no such key.
     */
    private int totalCount;

    public AccountActionListTO() {
    }

    /** Parcelling part */
    public AccountActionListTO(Parcel in){
        super(in);
        // A list written as null by writeTypedList comes back null here rather than as an empty
        // list.
        list = in.createTypedArrayList(AccountActionTO.CREATOR);
        totalCount = in.readInt();
    }


    /**
     * Builds a Gson Type for a List of whole AccountActionListTO pages, not a list of the
     * AccountActionTO items.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<AccountActionListTO>>() {}.getType();
    }

    @Override
    public List<AccountActionTO> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(list);
        parcel.writeInt(totalCount);
    }

    public static final Parcelable.Creator<AccountActionListTO> CREATOR = new Parcelable.Creator<AccountActionListTO>() {
        public AccountActionListTO createFromParcel(Parcel in) {
            return new AccountActionListTO(in);
        }

        public AccountActionListTO[] newArray(int size) {
            return new AccountActionListTO[size];
        }
    };
}
