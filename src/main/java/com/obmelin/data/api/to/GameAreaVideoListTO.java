/*
 * Holds a list of GameAreaVideoTO items taken from the JSON key "list", next to whatever DGPagerTO
 * keeps, and exposes it to DGPagerTO through getList. Parcelling writes the parent's data before
 * the list, and the Parcel constructor calls super(in) before reading the list, so that order must
 * not change.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameAreaVideoListTO extends DGPagerTO<GameAreaVideoTO> {

    @SerializedName("list")
    private List<GameAreaVideoTO> videoList;

    public GameAreaVideoListTO() {
    }

    /**
     * Supplies DGPagerTO with the items; it returns the field itself, null included, exactly as
     * getVideoList does.
     */
    @Override
    public List<GameAreaVideoTO> getList() {
        return videoList;
    }

    public List<GameAreaVideoTO> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<GameAreaVideoTO> videoList) {
        this.videoList = videoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.videoList);
    }

    public GameAreaVideoListTO(Parcel in) {
        super(in);
        // The list is rebuilt with GameAreaVideoTO.CREATOR, and a list written as null reads back
        // as null.
        this.videoList = in.createTypedArrayList(GameAreaVideoTO.CREATOR);
    }

    public static final Parcelable.Creator<GameAreaVideoListTO> CREATOR = new Parcelable.Creator<GameAreaVideoListTO>() {
        @Override
        public GameAreaVideoListTO createFromParcel(Parcel source) {
            return new GameAreaVideoListTO(source);
        }

        @Override
        public GameAreaVideoListTO[] newArray(int size) {
            return new GameAreaVideoListTO[size];
        }
    };
}
