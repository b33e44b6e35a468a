/*
 * Holds one news video entry, a stream URL, a video URL and a reference string, filled by Gson
 * from JSON and parcelled as three strings in field order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class NewsDetailVideoTO implements Parcelable {

    @SerializedName("urlStreamVideo")
    private String urlStreamVideo;
    @SerializedName("urlVideo")
    private String urlVideo;
    /**
     * Gson matches keys case-sensitively, so this field expects a capitalised "Ref" key while the
     * two URL fields use camel case.
     */
    @SerializedName("Ref")
    private String ref;

    /**
     * The anonymous TypeToken subclass keeps the generic element type past erasure, letting Gson
     * turn a JSON array into a List of NewsDetailVideoTO rather than generic maps.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<NewsDetailVideoTO>>() {
        }.getType();
    }

    public String getRef() {
        return ref;
    }

    public String getUrlStreamVideo() {
        return urlStreamVideo;
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setUrlStreamVideo(String urlStreamVideo) {
        this.urlStreamVideo = urlStreamVideo;
    }

    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.urlStreamVideo);
        dest.writeString(this.urlVideo);
        dest.writeString(this.ref);
    }

    public NewsDetailVideoTO() {
    }

    /**
     * Reads in the same order writeToParcel wrote: stream URL, video URL, ref.
     */
    public NewsDetailVideoTO(Parcel in) {
        this.urlStreamVideo = in.readString();
        this.urlVideo = in.readString();
        this.ref = in.readString();
    }

    public static final Parcelable.Creator<NewsDetailVideoTO> CREATOR = new Parcelable.Creator<NewsDetailVideoTO>() {
        @Override
        public NewsDetailVideoTO createFromParcel(Parcel source) {
            return new NewsDetailVideoTO(source);
        }

        @Override
        public NewsDetailVideoTO[] newArray(int size) {
            return new NewsDetailVideoTO[size];
        }
    };
}
