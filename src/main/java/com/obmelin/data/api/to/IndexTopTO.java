/*
 * Top section of the index page: Gson fills fastEnters from the "tagCategory" key and banners from
 * "banner". The two lists are parcelled with fastEnters first and banners second, then read back
 * in that order through each element type's CREATOR; a null list stays null.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexTopTO implements Parcelable {

    @SerializedName("tagCategory")
    public List<IndexFastEnterTO> fastEnters;
    @SerializedName("banner")
    public List<IndexBannerTO> banners;

    /**
     * Lets Gson and callers build an empty instance.
     */
    public IndexTopTO() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.fastEnters);
        dest.writeTypedList(this.banners);
    }

    public IndexTopTO(Parcel in) {
        this.fastEnters = in.createTypedArrayList(IndexFastEnterTO.CREATOR);
        this.banners = in.createTypedArrayList(IndexBannerTO.CREATOR);
    }

    public static final Creator<IndexTopTO> CREATOR = new Creator<IndexTopTO>() {
        @Override
        public IndexTopTO createFromParcel(Parcel source) {
            return new IndexTopTO(source);
        }

        @Override
        public IndexTopTO[] newArray(int size) {
            return new IndexTopTO[size];
        }
    };
}
