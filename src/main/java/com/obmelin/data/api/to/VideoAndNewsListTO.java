/*
 * Paged list of VideoAndNewsTO items built on DGPagerTO, with the items filled by Gson from the
 * JSON key list. getList returns the raw field, which may be null, while getNewsList replaces null
 * with an empty list. Parcelling writes the superclass state first and then the typed list, and
 * the Parcel constructor reads them back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoAndNewsListTO extends DGPagerTO<VideoAndNewsTO> {

    @SerializedName("list")
    private List<VideoAndNewsTO> newsList;

    public static Type getTypeToken() {
        return new TypeToken<List<VideoAndNewsListTO>>() {
        }.getType();
    }

    @Override
    public List<VideoAndNewsTO> getList() {
        return newsList;
    }

    public List<VideoAndNewsTO> getNewsList() {
        // When the field is null, each call returns a new empty ArrayList that is not stored, so
        // adding to it does not change this object.
        return (newsList == null) ? new ArrayList<VideoAndNewsTO>() : newsList;
    }

    public void setNewsList(List<VideoAndNewsTO> newsList) {
        this.newsList = newsList;
    }

    public VideoAndNewsListTO() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.newsList);
    }

    public VideoAndNewsListTO(Parcel in) {
        super(in);
        // readTypedList fills an existing list, so one is created first. A null list written by
        // writeTypedList therefore comes back as an empty list, not null.
        this.newsList = new ArrayList<VideoAndNewsTO>();
        in.readTypedList(newsList, VideoAndNewsTO.CREATOR);
    }

    public static final Parcelable.Creator<VideoAndNewsListTO> CREATOR = new Parcelable
            .Creator<VideoAndNewsListTO>() {
        @Override
        public VideoAndNewsListTO createFromParcel(Parcel source) {
            return new VideoAndNewsListTO(source);
        }

        @Override
        public VideoAndNewsListTO[] newArray(int size) {
            return new VideoAndNewsListTO[size];
        }
    };
}
