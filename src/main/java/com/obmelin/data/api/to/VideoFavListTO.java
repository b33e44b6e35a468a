/*
 * Paged list of favourite videos built on DGPagerTO, with the items under the JSON key list.
 * getList exposes the raw field, which may be null, getResList swaps null for an empty list, and
 * setResList writes that same field. Parcelling adds the list after the superclass state.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoFavListTO extends DGPagerTO<FavVideoTO> {

    @SerializedName("list")
    private List<FavVideoTO> list;

    @Override
    public List<FavVideoTO> getList() {
        return list;
    }


    public List<FavVideoTO> getResList() {
        // An empty list returned for null is created on each call and not stored in the object.
        return (list == null) ? new ArrayList<FavVideoTO>() : list;
    }


    public void setResList(List<FavVideoTO> resList) {
        this.list = resList;
    }


    public VideoFavListTO() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
    }


    public VideoFavListTO(Parcel in) {
        super(in);
        // The list is created before readTypedList fills it, so a null list written earlier is
        // read back as empty, not null.
        this.list = new ArrayList<FavVideoTO>();
        in.readTypedList(list, FavVideoTO.CREATOR);
    }


    public static final Parcelable.Creator<VideoFavListTO> CREATOR = new Parcelable
            .Creator<VideoFavListTO>() {
        @Override
        public VideoFavListTO createFromParcel(Parcel source) {
            return new VideoFavListTO(source);
        }


        @Override
        public VideoFavListTO[] newArray(int size) {
            return new VideoFavListTO[size];
        }
    };
}
