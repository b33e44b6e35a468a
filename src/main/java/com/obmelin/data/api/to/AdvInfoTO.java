/*
 * Groups the ad content of one page: banners, a game list and popups, each parsed from its own
 * JSON key and parceled as a typed list. The POSITION_ constants hold the numeric page codes, but
 * this class never reads them. The banner list and the popup list share the AdvBannerTO type, so
 * one element class and its CREATOR serve both.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvInfoTO implements Parcelable {
    // 1:首页, 2:网游首页, 3:搜索首页, 4:视频详情, 5:游戏详情, 6:资讯详情, 7:主机游戏详情, 8:网游详情, 9:下载页, 10:软件
    public static final int POSITION_MAIN_PAGE = 1;
    public static final int POSITION_NETGAME_PAGE = 2;
    public static final int POSITION_SEARCH_PAGE = 3;
    public static final int POSITION_VIDEO_DETAIL = 4;
    public static final int POSITION_GAME_DETAIL = 5;
    public static final int POSITION_NEW_DETAIL = 6;
    public static final int POSITION_CONSOLE_GAME_DETAIL = 7;
    public static final int POSITION_NET_GAME_DETAIL = 8;
    public static final int POSITION_DOWNLOAD_PAGE = 9;
    public static final int POSITION_SOFTWARE = 10;

    public AdvInfoTO() {
    }

    @SerializedName("banner")
    private List<AdvBannerTO> advBannerList;

    @SerializedName("gamelist")
    private List<AdvGameTO> advGameTOList;

    /**
     * Popups reuse AdvBannerTO, so each popup carries the same fields as a banner.
     */
    @SerializedName("popupAd")
    private List<AdvBannerTO> advPopupList;

    public List<AdvBannerTO> getAdvBannerList() {
        return advBannerList;
    }

    public List<AdvGameTO> getAdvGameTOList() {
        return advGameTOList;
    }

    public List<AdvBannerTO> getAdvPopupList() {
        return advPopupList;
    }

    public void setAdvBannerList(List<AdvBannerTO> advBannerList) {
        this.advBannerList = advBannerList;
    }

    public void setAdvGameTOList(List<AdvGameTO> advGameTOList) {
        this.advGameTOList = advGameTOList;
    }

    public void setAdvPopupList(List<AdvBannerTO> advPopupList) {
        this.advPopupList = advPopupList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lists are written in banner, game, popup order, and a null list is written as a null
        // marker.
        dest.writeTypedList(this.advBannerList);
        dest.writeTypedList(this.advGameTOList);
        dest.writeTypedList(this.advPopupList);
    }

    public static final Parcelable.Creator<AdvInfoTO> CREATOR = new Parcelable.Creator<AdvInfoTO>() {
        @Override
        public AdvInfoTO createFromParcel(Parcel source) {
            return new AdvInfoTO(source);
        }

        @Override
        public AdvInfoTO[] newArray(int size) {
            return new AdvInfoTO[size];
        }
    };

    public AdvInfoTO(Parcel in) {
        // Banners and popups both use AdvBannerTO.CREATOR. Because the element type is the same,
        // swapping the order here would put popup data into advBannerList without any error.
        this.advBannerList = in.createTypedArrayList(AdvBannerTO.CREATOR);
        this.advGameTOList = in.createTypedArrayList(AdvGameTO.CREATOR);
        this.advPopupList = in.createTypedArrayList(AdvBannerTO.CREATOR);
    }

}
