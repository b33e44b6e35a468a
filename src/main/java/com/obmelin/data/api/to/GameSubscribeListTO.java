/*
 * Holds a list of GameSubscribeTO items from the JSON key "list", next to the state DGPagerTO
 * keeps, and gives it to DGPagerTO through getList. Parcelling writes the parent's data first and
 * then the list, and the Parcel constructor reads them in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GameSubscribeListTO extends DGPagerTO<GameSubscribeTO> {

    @SerializedName("list")
    private List<GameSubscribeTO> resList;

    public GameSubscribeListTO() {
    }

    @Override
    public List<GameSubscribeTO> getList() {
        return resList;
    }

    /**
     * Replaces a null field with a new empty list that is not stored, so adding to it does not
     * change this object.
     */
    public List<GameSubscribeTO> getResList() {
        return resList == null ? new ArrayList<GameSubscribeTO>() : resList;
    }

    public void setResList(List<GameSubscribeTO> resList) {
        this.resList = resList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.resList);
    }

    public GameSubscribeListTO(Parcel in) {
        super(in);
        // Created up front so readTypedList has a list to fill, which leaves the field non-null
        // after unparcelling.
        this.resList = new ArrayList<GameSubscribeTO>();
        in.readTypedList(this.resList, GameSubscribeTO.CREATOR);
    }

    public static final Parcelable.Creator<GameSubscribeListTO> CREATOR = new Parcelable.Creator<GameSubscribeListTO>() {
        @Override
        public GameSubscribeListTO createFromParcel(Parcel source) {
            return new GameSubscribeListTO(source);
        }

        @Override
        public GameSubscribeListTO[] newArray(int size) {
            return new GameSubscribeListTO[size];
        }
    };
}
