/*
 * Groups six article lists for one game, each read by Gson from its own JSON key: "news",
 * "strategy", "origin", "huodong", "pingce" and "qa". Five lists hold NewsTO and one, originList,
 * holds OriginalTO. The getters never return null, since a missing list yields a fresh empty
 * ArrayList. The Parcel form writes the six lists in a fixed order that the Parcel constructor
 * reads back, each with the CREATOR of its element type.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GameInfoTO implements Parcelable {
    @SerializedName(value = "news")
    private List<NewsTO> newsList;
    @SerializedName(value = "strategy")
    private List<NewsTO> strategyList;
    @SerializedName(value = "origin")
    private List<OriginalTO> originList;
    @SerializedName(value = "huodong")
    private List<NewsTO> huodongList;
    @SerializedName(value = "pingce")
    private List<NewsTO> evaluateList;
    @SerializedName(value = "qa")
    private List<NewsTO> faqList;

    public GameInfoTO() {
    }

    /**
     * The empty list returned for a null field is new on every call and never stored, so adding
     * items to it changes nothing in this object; callers must assign a list through the setter
     * instead, and the same holds for the other five getters.
     */
    public List<NewsTO> getEvaluateList() {
        return evaluateList == null ? new ArrayList<NewsTO>() : evaluateList;
    }

    public List<NewsTO> getFaqList() {
        return faqList == null ? new ArrayList<NewsTO>() : faqList;
    }

    public List<NewsTO> getHuodongList() {
        return huodongList == null ? new ArrayList<NewsTO>() : huodongList;
    }

    public List<NewsTO> getNewsList() {
        return newsList == null ? new ArrayList<NewsTO>() : newsList;
    }

    public List<OriginalTO> getOriginList() {
        return originList == null ? new ArrayList<OriginalTO>() : originList;
    }

    public List<NewsTO> getStrategyList() {
        return strategyList == null ? new ArrayList<NewsTO>() : strategyList;
    }

    public void setEvaluateList(List<NewsTO> evaluateList) {
        this.evaluateList = evaluateList;
    }

    public void setFaqList(List<NewsTO> faqList) {
        this.faqList = faqList;
    }

    public void setHuodongList(List<NewsTO> huodongList) {
        this.huodongList = huodongList;
    }

    public void setNewsList(List<NewsTO> newsList) {
        this.newsList = newsList;
    }

    public void setOriginList(List<OriginalTO> originList) {
        this.originList = originList;
    }

    public void setStrategyList(List<NewsTO> strategyList) {
        this.strategyList = strategyList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as news, strategy, origin, huodong, evaluate, faq; the constructor must read in
        // this order, and because origin holds OriginalTO rather than NewsTO, a shifted read would
        // decode data with the wrong creator.
        dest.writeTypedList(this.newsList);
        dest.writeTypedList(this.strategyList);
        dest.writeTypedList(this.originList);
        dest.writeTypedList(this.huodongList);
        dest.writeTypedList(this.evaluateList);
        dest.writeTypedList(this.faqList);
    }

    public GameInfoTO(Parcel in) {
        // A list written as null reads back as null, which the getters above then turn into empty
        // lists.
        this.newsList = in.createTypedArrayList(NewsTO.CREATOR);
        this.strategyList = in.createTypedArrayList(NewsTO.CREATOR);
        this.originList = in.createTypedArrayList(OriginalTO.CREATOR);
        this.huodongList = in.createTypedArrayList(NewsTO.CREATOR);
        this.evaluateList = in.createTypedArrayList(NewsTO.CREATOR);
        this.faqList = in.createTypedArrayList(NewsTO.CREATOR);
    }

    public static final Creator<GameInfoTO> CREATOR = new Creator<GameInfoTO>() {
        @Override
        public GameInfoTO createFromParcel(Parcel source) {
            return new GameInfoTO(source);
        }

        @Override
        public GameInfoTO[] newArray(int size) {
            return new GameInfoTO[size];
        }
    };
}
