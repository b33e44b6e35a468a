/*
 * Groups game-area search results from JSON into three lists (database entries, news and videos)
 * and carries them through a Parcel. The lists are written in the order db, news, video and must
 * be read back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchGameAreaTO implements Parcelable {

    @SerializedName("dbs")
    private List<GameAreaDbTO> dbList;

    @SerializedName("news")
    private List<GameAreaNewsTO> newsList;

    @SerializedName("videos")
    private List<GameAreaVideoTO> videoList;

    public static final Parcelable.Creator<SearchGameAreaTO> CREATOR = new Parcelable.Creator<SearchGameAreaTO>() {

        public SearchGameAreaTO createFromParcel(Parcel source) {
            return new SearchGameAreaTO(source);
        }

        public SearchGameAreaTO[] newArray(int size) {
            return new SearchGameAreaTO[size];
        }
    };

    public SearchGameAreaTO() {
    }

    /**
     * Each list is created before readList fills it, so none of the three fields is null after
     * unparcelling. The class loader lets the Parcel resolve each element's class from the type
     * tag that writeList stored with it.
     */
    public SearchGameAreaTO(Parcel source) {
        dbList = new ArrayList<GameAreaDbTO>();
        source.readList(dbList, GameAreaDbTO.class.getClassLoader());

        newsList = new ArrayList<GameAreaNewsTO>();
        source.readList(newsList, GameAreaNewsTO.class.getClassLoader());

        videoList = new ArrayList<GameAreaVideoTO>();
        source.readList(videoList, GameAreaVideoTO.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public List<GameAreaDbTO> getDbList() {
        return dbList;
    }

    public List<GameAreaNewsTO> getNewsList() {
        return newsList;
    }

    public List<GameAreaVideoTO> getVideoList() {
        return videoList;
    }

    public void setDbList(List<GameAreaDbTO> dbList) {
        this.dbList = dbList;
    }

    public void setNewsList(List<GameAreaNewsTO> newsList) {
        this.newsList = newsList;
    }

    public void setVideoList(List<GameAreaVideoTO> videoList) {
        this.videoList = videoList;
    }

    /**
     * writeList sends every element through writeValue, which stores a type tag per element,
     * unlike the writeTypedList calls used by the other transfer objects here.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(dbList);
        dest.writeList(newsList);
        dest.writeList(videoList);
    }
}
