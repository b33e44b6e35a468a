/*
 * Holds one page of the user's apps; Gson fills it from the "list" key, and it is passed between
 * components as a Parcelable. writeToParcel puts PagerTO's fields first and then the typed list,
 * and the Parcel constructor reads them back in that same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyAppListTO extends PagerTO {

    @SerializedName("list")
    private List<MyAppTO> accountCAppList;

    public MyAppListTO() {}

    public MyAppListTO(Parcel parcel) {
        super(parcel);
        // readTypedList adds to an existing list, so one is created first.
        this.accountCAppList = new ArrayList<MyAppTO>();
        parcel.readTypedList(this.accountCAppList, MyAppTO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.accountCAppList);
    }
    
    public static Type getTypeToken() {
        // Type of a list of these pages, for Gson calls that need a generic type.
        return new TypeToken<List<MyAppListTO>>(){}.getType();
    }
    
    public static final Parcelable.Creator<MyAppListTO> CREATOR = new Parcelable.Creator() {
        public MyAppListTO createFromParcel(Parcel in) {
            return new MyAppListTO(in);
        }

        public MyAppListTO[] newArray(int size) {
            return new MyAppListTO[size];
        }
    };

    public List<MyAppTO> getMyAppList() {        
        // Never returns null; a missing list gives a new empty list, which is not stored in the
        // field.
        return this.accountCAppList == null ? new ArrayList<MyAppTO>() : this.accountCAppList;
    }

    public void setMyAppList(List<MyAppTO> accountCAppList) {
        this.accountCAppList = accountCAppList;
    }

    @Override
    public List<MyAppTO> getList() {
        return accountCAppList;
    }
}
