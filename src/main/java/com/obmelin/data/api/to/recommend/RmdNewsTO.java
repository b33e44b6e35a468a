/*
 * Models one news entry in a recommended group, with image, title, URL, a numeric news type and a
 * popularize type, filled by Gson from the annotated keys. It is passed as a Parcelable:
 * writeToParcel and the Parcel constructor handle the five fields in the same order, and
 * RecommendTO rebuilds its news lists through CREATOR.
 */
package com.obmelin.data.api.to.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RmdNewsTO implements Parcelable {

    /**
     * Values from 1 to 8 are defined for newsType, and no constant here is 0.
     */
    public static final int TYPE_WEB_PAGE = 3;
    public static final int TYPE_GAME_NEWS = 4;
    public static final int TYPE_NETGAME = 5;
    public static final int TYPE_NETGAME_NEWS = 6;
    public static final int TYPE_ORIGINAL = 7;
    public static final int TYPE_INDIVIDUAL_NEWS = 8;

    public static final int TYPE_GAME      = 1;
    public static final int TYPE_SOFTWARE  = 2;

    @SerializedName("image")
    private String image;
    /**
     * Because newsType is a primitive int, it stays 0 when the JSON has no newsType key, and 0
     * matches none of the type constants.
     */
    @SerializedName("newsType")
    private int newsType;
    @SerializedName("popularizeType")
    private String popularizeType;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;

    public RmdNewsTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        // The int is the second value written, and the Parcel constructor reads it with readInt at
        // that same position; swapping the order would shift every later field.
        dest.writeInt(this.newsType);
        dest.writeString(this.popularizeType);
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    /**
     * Each read mirrors one write in writeToParcel, in the same order; strings written as null
     * come back as null.
     */
    protected RmdNewsTO(Parcel in) {
        this.image = in.readString();
        this.newsType = in.readInt();
        this.popularizeType = in.readString();
        this.title = in.readString();
        this.url = in.readString();
    }

    public String getImage() {
        return image;
    }

    public int getNewsType() {
        return newsType;
    }

    public String getPopularizeType() {
        return popularizeType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public void setPopularizeType(String popularizeType) {
        this.popularizeType = popularizeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * RecommendTO passes this CREATOR to createTypedArrayList to rebuild its newsList.
     */
    public static final Creator<RmdNewsTO> CREATOR = new Creator<RmdNewsTO>() {
        public RmdNewsTO createFromParcel(Parcel source) {
            return new RmdNewsTO(source);
        }

        public RmdNewsTO[] newArray(int size) {
            return new RmdNewsTO[size];
        }
    };
}
