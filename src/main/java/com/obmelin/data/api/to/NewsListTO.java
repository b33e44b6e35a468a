/*
 * A page of news entries built on DGPagerTO: Gson fills the "list" key into newsList, getList
 * exposes it to the base type, and parcelling writes the base class's data before the list and
 * reads them back in that same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsListTO extends DGPagerTO<NewsTO> {

    @SerializedName("list")
    private List<NewsTO> newsList;

    public static Type getTypeToken() {
        return new TypeToken<List<NewsListTO>>() {
        }.getType();
    }

    @Override
    public List<NewsTO> getList() {
        // Returns the raw field, which can be null, whereas getNewsList substitutes an empty list.
        return newsList;
    }

    public List<NewsTO> getNewsList() {
        return newsList == null ? new ArrayList<NewsTO>() : newsList;
    }

    public void setNewsList(List<NewsTO> newsList) {
        this.newsList = newsList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.newsList);
    }

    public NewsListTO() {
    }

    public NewsListTO(Parcel in) {
        super(in);
        // readTypedList fills an existing list instead of returning one, so the list must be
        // created before the read.
        this.newsList = new ArrayList<NewsTO>();
        in.readTypedList(newsList, NewsTO.CREATOR);
    }

    public static final Parcelable.Creator<NewsListTO> CREATOR = new Parcelable.Creator<NewsListTO>() {
        @Override
        public NewsListTO createFromParcel(Parcel source) {
            return new NewsListTO(source);
        }

        @Override
        public NewsListTO[] newArray(int size) {
            return new NewsListTO[size];
        }
    };
}
