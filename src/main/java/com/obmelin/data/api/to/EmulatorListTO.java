/*
 * Holds one page of emulator entries read from the JSON key list, layered on the pager base class.
 * It parcels the base state first through super and then the list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.obmelin.data.to.EmulatorTO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EmulatorListTO extends DGPagerTO<EmulatorTO> {

    @SerializedName("list")
    private List<EmulatorTO> resList;

    public List<EmulatorTO> getList() {
        return resList;
    }

    /**
     * Lets callers iterate without a null check. When nothing was decoded it returns a fresh empty
     * list that is not stored, so adding to it leaves this object unchanged.
     */
    public List<EmulatorTO> getResList() {
        if (resList == null) {
            return new ArrayList<EmulatorTO>();
        }

        return resList;
    }

    public void setResList(List<EmulatorTO> resList) {
        this.resList = resList;
    }

    /**
     * Builds the Gson Type for List<EmulatorListTO> through an anonymous TypeToken subclass, for
     * decoding a JSON array of these pages.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<EmulatorListTO>>() {
        }.getType();
    }

    public static final Parcelable.Creator<EmulatorListTO> CREATOR = new Parcelable.Creator<EmulatorListTO>() {
        public EmulatorListTO createFromParcel(Parcel source) {
            return new EmulatorListTO(source);
        }

        public EmulatorListTO[] newArray(int size) {
            return new EmulatorListTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(this.resList);
    }

    public EmulatorListTO() {

    }

    /**
     * The list is created before reading, so resList is never null after unparcelling.
     */
    public EmulatorListTO(Parcel parcel) {
        super(parcel);
        this.resList = new ArrayList<EmulatorTO>();
        parcel.readTypedList(this.resList, EmulatorTO.CREATOR);
    }
}
