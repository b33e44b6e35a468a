/*
 * A DGPagerTO page of AccountNotificationTO items, held in tos and filled by Gson from the JSON
 * key list. getList and getTos return the same list. Parceling writes the base pager fields and
 * then the typed list. It also overrides addToList so that the pager's last-id value follows the
 * held list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AccountNotificationListTO extends DGPagerTO<AccountNotificationTO> {
    @SerializedName("list")
    private List<AccountNotificationTO> tos;

    public AccountNotificationListTO() {
    }
    /**
     * Yields a Gson Type for a List of whole pages, not a list of the notification items.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<AccountNotificationListTO>>() {}.getType();
    }

    /**
     * Adds the items and records the id of the last one as the paging cursor.
     */
    @Override
    public void addToList(List<AccountNotificationTO> list) {
        // The base method runs first and tos is inspected only afterwards. It reads the held list,
        // not the argument: if tos then holds items with ids 4, 8 and 15, setLastId(15) is called.
        // When tos is null or empty, setLastId is skipped and the previous value stays.
        super.addToList(list);
        if (tos != null && !tos.isEmpty()) {
            setLastId(tos.get(tos.size() - 1).getId());
        }
    }

    @Override
    public List<AccountNotificationTO> getList() {
        return tos;
    }

    public List<AccountNotificationTO> getTos() {
        return tos;
    }

    public void setTos(List<AccountNotificationTO> tos) {
        this.tos = tos;
    }
    /** Parcelling part */
    public AccountNotificationListTO(Parcel in){
        // Base fields are read first, matching the order in which writeToParcel writes them.
        super(in);
        this.tos = in.createTypedArrayList(AccountNotificationTO.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(this.tos);
    }

    public static final Parcelable.Creator<AccountNotificationListTO> CREATOR = new Parcelable.Creator<AccountNotificationListTO>() {
        public AccountNotificationListTO createFromParcel(Parcel in) {
            return new AccountNotificationListTO(in);
        }

        public AccountNotificationListTO[] newArray(int size) {
            return new AccountNotificationListTO[size];
        }
    };
}
