/*
 * Extends the content item with video links read from the Url_MP4, Url_M3U8, Url_HTML and Url_Type
 * keys. It reuses the parent's parcel layout, appends its four strings after it, and reads them
 * back in the same order. It also declares its own CREATOR, so a parcel rebuilds this subclass
 * rather than a plain OriginalTO.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class OriginalVideoTO extends OriginalTO {

    @SerializedName("Url_MP4")
    private String videoUrl;

    @SerializedName("Url_M3U8")
    private String streamVideoUrl;
    
    @SerializedName(value="Url_HTML")
    private String url_html;
    
    @SerializedName(value="Url_Type")
    private String url_Type;

    public OriginalVideoTO() {
    	super();
    }

	/**
	 * Works like the parent's type helper but yields a List of OriginalVideoTO; it is a separate
	 * static method, not an override.
	 */
	public static Type getTypeToken() {
        return new TypeToken<List<OriginalVideoTO>>() {
        }.getType();
    }

    public String getStreamVideoUrl() {
        return streamVideoUrl;
    }

    public String getUrl_Type() {
		return url_Type;
	}

	public String getUrl_html() {
		return url_html;
	}

	public String getVideoUrl() {
        return videoUrl;
    }

    public void setStreamVideoUrl(String streamVideoUrl) {
        this.streamVideoUrl = streamVideoUrl;
    }

    public void setUrl_Type(String url_Type) {
		this.url_Type = url_Type;
	}

	public void setUrl_html(String url_html) {
		this.url_html = url_html;
	}
	
	public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The parent's fields go first and these four follow; the Parcel constructor must read them in
     * the same order after super(in).
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	 super.writeToParcel(out, flags);
        out.writeString(videoUrl);
        out.writeString(streamVideoUrl);
        out.writeString(url_html);
        out.writeString(url_Type);
    }

    public static final Parcelable.Creator<OriginalVideoTO> CREATOR = new Parcelable.Creator<OriginalVideoTO>() {
        public OriginalVideoTO createFromParcel(Parcel in) {
            return new OriginalVideoTO(in);
        }

        public OriginalVideoTO[] newArray(int size) {
            return new OriginalVideoTO[size];
        }
    };

    public OriginalVideoTO(Parcel in) {
        // super(in) has to run first because it reads the parent's fields, which sit at the front
        // of the parcel.
        super(in);
        this.videoUrl = in.readString();
        this.streamVideoUrl = in.readString();
        this.url_html = in.readString();
        this.url_Type = in.readString();
    }

}
