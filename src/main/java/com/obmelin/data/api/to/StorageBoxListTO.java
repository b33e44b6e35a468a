/*
 * Adds a list of StorageBoxTO items to the fields of DGPagerTO; Gson fills it from the JSON key
 * list, and it is carried through a Parcel. The Parcel constructor and writeToParcel both handle
 * the parent's fields first through super and the list last, so the order stays aligned.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StorageBoxListTO extends DGPagerTO<StorageBoxTO> {


    @SerializedName("list")
    private List<StorageBoxTO> list;

    public StorageBoxListTO() {
    }


    public StorageBoxListTO(Parcel in) {
        super(in);
        this.list = new ArrayList<>();
        // readTypedList needs an existing list, so a null list written as -1 comes back empty
        // rather than null.
        in.readTypedList(list, StorageBoxTO.CREATOR);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);

    }

    public static Type getTypeToken() {
        return new TypeToken<List<StorageBoxListTO>>() {
        }.getType();
    }

    public static final Creator<StorageBoxListTO> CREATOR = new Creator<StorageBoxListTO>() {
        @Override
        public StorageBoxListTO createFromParcel(Parcel source) {

            return new StorageBoxListTO(source);
        }

        @Override
        public StorageBoxListTO[] newArray(int size) {
            return new StorageBoxListTO[size];
        }
    };


    @Override
    public List<StorageBoxTO> getList() {
        // A null field yields a fresh empty ArrayList that is not stored, so items added to that
        // result are lost. Callers never get null from here.
        if (list == null) {
            return new ArrayList<StorageBoxTO>();
        }
        return list;
    }

    public void setList(List<StorageBoxTO> list) {
        this.list = list;
    }
}
