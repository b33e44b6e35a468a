/*
 * Holds a list of GameAreaNewsTO items, read from the JSON key "list", alongside whatever state
 * DGPagerTO keeps, and hands that list to DGPagerTO through getList. In a Parcel the parent's data
 * is written first and the list after it, and the Parcel constructor reads them back in that
 * order, so both super calls must stay first.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameAreaNewsListTO extends DGPagerTO<GameAreaNewsTO> {
    @SerializedName("list")
    private List<GameAreaNewsTO> newsList;

    public GameAreaNewsListTO() {
    }

    /**
     * Returns the raw field, so it is null when the JSON had no "list" key; getNewsList returns
     * the same reference.
     */
    @Override
    public List<GameAreaNewsTO> getList() {
        return newsList;
    }

    public List<GameAreaNewsTO> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<GameAreaNewsTO> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.newsList);
    }

    public GameAreaNewsListTO(Parcel in) {
        super(in);
        // createTypedArrayList returns null when a null list was written, so a missing list stays
        // null across a Parcel round trip.
        this.newsList = in.createTypedArrayList(GameAreaNewsTO.CREATOR);
    }

    public static final Parcelable.Creator<GameAreaNewsListTO> CREATOR = new Parcelable.Creator<GameAreaNewsListTO>() {
        @Override
        public GameAreaNewsListTO createFromParcel(Parcel source) {
            return new GameAreaNewsListTO(source);
        }

        @Override
        public GameAreaNewsListTO[] newArray(int size) {
            return new GameAreaNewsListTO[size];
        }
    };
}
