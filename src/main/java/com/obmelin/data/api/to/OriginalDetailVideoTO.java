/*
 * Describes one video attached to a news detail: an MP4 URL, an M3U8 URL, a background image, the
 * Ref and Type values and an HTML URL, each mapped from a JSON key by Gson. All six fields are
 * strings, so writeToParcel writes them with writeString and the Parcel constructor reads them
 * back in the same order. OriginalDetailTO carries a list of these and rebuilds them through this
 * class's CREATOR.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class OriginalDetailVideoTO implements Parcelable {
	@SerializedName("Url_MP4")
	private String videoUrl;
	@SerializedName("Url_M3U8")
	private String streamVideoUrl;
	@SerializedName("BGImage")
	private String thumbnail;
	@SerializedName("Ref")
	private String ref;
	@SerializedName("Type")
	private String type;
	@SerializedName("Url_HTML")
	private String url_html;
	
	/**
	 * Gives Gson the generic type List<OriginalDetailVideoTO> so a JSON array of videos can be
	 * deserialized directly.
	 */
	public static Type getTypeToken() {
		return new TypeToken<List<OriginalDetailVideoTO>>() {
		}.getType();
	}
	public String getRef() {
		return ref;
	}
	public String getStreamVideoUrl() {
		return streamVideoUrl;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getType() {
		return type;
	}
	public String getUrl_html() {
		return url_html;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	public void setStreamVideoUrl(String streamVideoUrl) {
		this.streamVideoUrl = streamVideoUrl;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUrl_html(String url_html) {
		this.url_html = url_html;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These six writes and the six reads in the Parcel constructor must stay in step; since
		// every field is a String, swapping two would not fail but would silently put one value
		// into the other field.
		dest.writeString(this.videoUrl);
		dest.writeString(this.streamVideoUrl);
		dest.writeString(this.thumbnail);
		dest.writeString(this.ref);
		dest.writeString(this.type);
		dest.writeString(this.url_html);
	}

	public OriginalDetailVideoTO() {
	}

	public OriginalDetailVideoTO(Parcel in) {
		this.videoUrl = in.readString();
		this.streamVideoUrl = in.readString();
		this.thumbnail = in.readString();
		this.ref = in.readString();
		this.type = in.readString();
		this.url_html = in.readString();
	}

	/**
	 * Used by OriginalDetailTO when it reads its video list with readTypedList.
	 */
	public static final Creator<OriginalDetailVideoTO> CREATOR = new Creator<OriginalDetailVideoTO>() {
		public OriginalDetailVideoTO createFromParcel(Parcel source) {
			return new OriginalDetailVideoTO(source);
		}

		public OriginalDetailVideoTO[] newArray(int size) {
			return new OriginalDetailVideoTO[size];
		}
	};
}
