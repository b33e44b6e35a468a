/*
 * Holds one detailed news item, parsed by Gson from the JSON keys in the annotations and passed
 * between Android components as a Parcelable. The nested news info and editor objects, and the
 * image, video, app and hot-news lists, are themselves Parcelable. writeToParcel hands each of
 * them to the parcel in a fixed order, and the Parcel constructor reads them back in exactly that
 * order. Android rebuilds instances through CREATOR, while Gson and callers use the no-argument
 * constructor.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OriginalDetailTO implements Parcelable {

    @SerializedName("NewsID")
    private long newsId;
    @SerializedName("NewsInfo")
    private OriginalDetailNewsTO newsInfo;
    @SerializedName("Images")
    private List<OriginalDetailImageTO> images;
    @SerializedName("Vedios")
    private List<OriginalDetailVideoTO> videos;
    @SerializedName("Apps")
    private List<OriginalAppTO> apps;
    @SerializedName("EditorInfo")
    private OriginalEditorTO recommendEditor;
    @SerializedName("EditorHotNews")
    private List<OriginalDetailHotNewsTO> recomendNews;
    @SerializedName("ShareUrl")
    private String shareUrl;

    /**
     * Returns the generic type List<OriginalDetailTO>, captured by the anonymous TypeToken
     * subclass, so Gson can deserialize a JSON array of these objects; a plain class literal would
     * lose the element type.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<OriginalDetailTO>>() {
        }.getType();
    }

    public List<OriginalAppTO> getApps() {
        return apps;
    }

    public List<OriginalDetailImageTO> getImages() {
        return images;
    }

    public long getNewsId() {
        return newsId;
    }

    public OriginalDetailNewsTO getNewsInfo() {
        return newsInfo;
    }

    public List<OriginalDetailHotNewsTO> getRecomendNews() {
        return recomendNews;
    }

    public OriginalEditorTO getRecommendEditor() {
        return recommendEditor;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<OriginalDetailVideoTO> getVideos() {
        return videos;
    }

    public void setApps(List<OriginalAppTO> apps) {
        this.apps = apps;
    }

    public void setImages(List<OriginalDetailImageTO> images) {
        this.images = images;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setNewsInfo(OriginalDetailNewsTO newsInfo) {
        this.newsInfo = newsInfo;
    }

    public void setRecomendNews(List<OriginalDetailHotNewsTO> recomendNews) {
        this.recomendNews = recomendNews;
    }

    public void setRecommendEditor(OriginalEditorTO recommendEditor) {
        this.recommendEditor = recommendEditor;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setVideos(List<OriginalDetailVideoTO> videos) {
        this.videos = videos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel layout: the Parcel constructor must read the same types
        // in the same sequence, and adding or moving a field on one side only shifts every later
        // read.
        dest.writeLong(this.newsId);
        // A null nested object is written as null and read back as null by readParcelable.
        dest.writeParcelable(this.newsInfo, flags);
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.videos);
        dest.writeTypedList(this.apps);
        dest.writeParcelable(this.recommendEditor, flags);
        dest.writeTypedList(this.recomendNews);
        dest.writeString(this.shareUrl);
    }

    public OriginalDetailTO() {
    }

    public OriginalDetailTO(Parcel in) {
        this.newsId = in.readLong();
        // Passing the nested type's class loader lets readParcelable find that type's CREATOR.
        this.newsInfo = in.readParcelable(OriginalDetailNewsTO.class.getClassLoader());
        // Each list is created empty before readTypedList fills it, and a list written as null
        // comes back empty, so after unparcelling these list fields are non-null even if they were
        // null when written.
        this.images = new ArrayList<OriginalDetailImageTO>();
        in.readTypedList(this.images, OriginalDetailImageTO.CREATOR);
        this.videos = new ArrayList<OriginalDetailVideoTO>();
        in.readTypedList(this.videos, OriginalDetailVideoTO.CREATOR);
        this.apps = new ArrayList<OriginalAppTO>();
        in.readTypedList(this.apps, OriginalAppTO.CREATOR);
        this.recommendEditor = in.readParcelable(OriginalEditorTO.class.getClassLoader());
        this.recomendNews = new ArrayList<OriginalDetailHotNewsTO>();
        in.readTypedList(this.recomendNews, OriginalDetailHotNewsTO.CREATOR);
        this.shareUrl = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate arrays of
     * this type.
     */
    public static final Creator<OriginalDetailTO> CREATOR = new Creator<OriginalDetailTO>() {
        public OriginalDetailTO createFromParcel(Parcel source) {
            return new OriginalDetailTO(source);
        }

        public OriginalDetailTO[] newArray(int size) {
            return new OriginalDetailTO[size];
        }
    };
}
