/*
 * Holds one page of search results: a resource list that also serves as the page list of the
 * DGPagerTO superclass, plus game ads, banner ads and snapshot URLs from JSON. Parcelling builds
 * on the superclass: its fields are written and read first through super, then the four lists
 * follow in a fixed order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchResultTO extends DGPagerTO<ResourceTO> {

    @SerializedName("list")
    private List<ResourceTO> resList;

    @SerializedName("gameAdList")
    private List<AdvGameTO> gameList;

    @SerializedName("bannerAdList")
    private List<AdvBannerTO> bannerAdList;

    @SerializedName("snapshotUrls")
    private List<String> urls;

    public SearchResultTO() {}

    public static Type getTypeToken() {
        return new TypeToken<List<ResourceListTO>>() {}.getType();
    }

    public List<AdvBannerTO> getBannerAdList() {
        return bannerAdList;
    }

    public List<AdvGameTO> getGameList() {
        return gameList;
    }

    /**
     * Overrides the superclass's list accessor so that the pager sees the resources mapped from
     * the JSON "list" key. The field is returned as is and may be null.
     */
    @Override
    public List<ResourceTO> getList() {
        return resList;
    }

    /**
     * Unlike getList, this never returns null. When no resources are set it returns a new empty
     * list that is not stored, so adding to it leaves this object unchanged.
     */
    public List<ResourceTO> getResList() {
        return resList == null ? new ArrayList<ResourceTO>() : resList;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setBannerAdList(List<AdvBannerTO> bannerAdList) {
        this.bannerAdList = bannerAdList;
    }

    public void setGameList(List<AdvGameTO> gameList) {
        this.gameList = gameList;
    }

    public void setResList(List<ResourceTO> resList) {
        this.resList = resList;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    /**
     * Builds SearchResultTO objects.
     */
    public static final Parcelable.Creator<SearchResultTO> CREATOR = new Parcelable.Creator<SearchResultTO>() {

        @Override
        public SearchResultTO createFromParcel(Parcel source) {
            return new SearchResultTO(source);
        }

        @Override
        public SearchResultTO[] newArray(int size) {
            return new SearchResultTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its own fields first. The Parcel constructor calls super(source)
        // first for the same reason, before it reads the lists.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(resList);
        dest.writeTypedList(gameList);
        dest.writeStringList(urls);
        dest.writeTypedList(bannerAdList);
    }

    /**
     * Reads in write order: resources, game ads, snapshot URLs, banner ads. All four lists are
     * created before reading, so none of them is null afterwards.
     */
    public SearchResultTO(Parcel source) {
        super(source);
        resList = new ArrayList<ResourceTO>();
        gameList = new ArrayList<AdvGameTO>();
        urls = new ArrayList<String>();
        bannerAdList = new ArrayList<AdvBannerTO>();
        
        source.readTypedList(resList, ResourceTO.CREATOR);
        source.readTypedList(gameList, AdvGameTO.CREATOR);
        source.readStringList(urls);
        source.readTypedList(bannerAdList, AdvBannerTO.CREATOR);

    }
}
