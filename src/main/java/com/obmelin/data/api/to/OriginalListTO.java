/*
 * Represents one page of OriginalTO entries, with DGPagerTO supplying the paging state and the
 * newsItem JSON array supplying the entries. getList returns the raw field, while getOriginals
 * substitutes an empty list for null.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OriginalListTO extends DGPagerTO<OriginalTO> {
	@SerializedName("newsItem")
	private List<OriginalTO> originals;

	@Override
	public List<OriginalTO> getList() {
		return originals;
	}

	public List<OriginalTO> getOriginals() {
		// The empty list is new on each call and not stored, so items added to it are lost.
		return originals == null ? new ArrayList<OriginalTO>() : originals;
	}

	public void setOriginals(List<OriginalTO> originals) {
		this.originals = originals;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(this.originals);
	}

	public OriginalListTO() {
	}

	public OriginalListTO(Parcel in) {
		super(in);
		// createTypedArrayList gives null when a null list was written, so getList may return null
		// after unparcelling while getOriginals still returns a list.
		this.originals = in.createTypedArrayList(OriginalTO.CREATOR);
	}

	public static final Parcelable.Creator<OriginalListTO> CREATOR = new Parcelable.Creator<OriginalListTO>() {
		public OriginalListTO createFromParcel(Parcel source) {
			return new OriginalListTO(source);
		}

		public OriginalListTO[] newArray(int size) {
			return new OriginalListTO[size];
		}
	};
}
