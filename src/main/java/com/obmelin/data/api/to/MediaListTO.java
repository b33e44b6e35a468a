/*
 * Holds a page of media items read from JSON on top of the fields DGPagerTO keeps. These are the
 * item list under "list", a record count, the current category name and the list of category
 * names. writeToParcel writes the superclass part first, then these four fields in declaration
 * order. The protected Parcel constructor reads them back in that same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MediaListTO extends DGPagerTO<MediaTO> {

	@SerializedName(value = "list")
	private List<MediaTO> medias;
	@SerializedName(value = "recordCnt")
	private int recordCnt;

	@SerializedName(value = "currentCategory")
	private String currentCategory;

	@SerializedName(value = "categoryNames")
	private List<String> categoryNames;

	public MediaListTO() {

	}

	@Override
	public List<MediaTO> getList() {
		// Returns the field unchanged, which can be null; getMedias gives an empty list in that
		// case.
		return medias;
	}

	public List<MediaTO> getMedias() {
		return medias == null ? new ArrayList<MediaTO>() : medias;
	}

	public void setMedias(List<MediaTO> medias) {
		this.medias = medias;
	}

	public int getRecordCnt() {
		return recordCnt;
	}

	public void setRecordCnt(int recordCnt) {
		this.recordCnt = recordCnt;
	}

	public String getCurrentCategory() {
		return currentCategory;
	}

	public List<String> getCategoryNames() {
		return categoryNames;
	}

	public void setCurrentCategory(String currentCategory) {
		this.currentCategory = currentCategory;
	}

	public void setCategoryNames(List<String> categoryNames) {
		this.categoryNames = categoryNames;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(this.medias);
		// recordCnt comes from JSON and is not computed from the list size, so nothing here keeps
		// the two equal.
		dest.writeInt(this.recordCnt);
		dest.writeString(this.currentCategory);
		dest.writeStringList(this.categoryNames);
	}

	protected MediaListTO(Parcel in) {
		super(in);
		this.medias = in.createTypedArrayList(MediaTO.CREATOR);
		this.recordCnt = in.readInt();
		this.currentCategory = in.readString();
		// createStringArrayList returns null when writeStringList was given null, so a missing
		// category list stays null.
		this.categoryNames = in.createStringArrayList();
	}

	public static final Parcelable.Creator<MediaListTO> CREATOR = new Parcelable.Creator<MediaListTO>() {
		@Override
		public MediaListTO createFromParcel(Parcel source) {
			return new MediaListTO(source);
		}

		@Override
		public MediaListTO[] newArray(int size) {
			return new MediaListTO[size];
		}
	};
}
