/*
 * Holds one page of SGIndexTO entries, read from the JSON key "list", over DGPagerTO's paging
 * fields; the parent's fields are parceled first and the list after.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SGIndexListTO extends DGPagerTO<SGIndexTO> {

	@SerializedName("list")
	private List<SGIndexTO> resList;

	public void setResList(List<SGIndexTO> resList) {
		this.resList = resList;
	}

	/**
	 * Returns the raw field, so callers get null when neither JSON nor the Parcel supplied a list.
	 */
	@Override
	public List<SGIndexTO> getList() {
		return resList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(resList);
	}

	public SGIndexListTO() {
	}

	protected SGIndexListTO(Parcel in) {
		super(in);
		this.resList = in.createTypedArrayList(SGIndexTO.CREATOR);
	}

	public static final Creator<SGIndexListTO> CREATOR = new Creator<SGIndexListTO>() {
		public SGIndexListTO createFromParcel(Parcel source) {
			return new SGIndexListTO(source);
		}

		public SGIndexListTO[] newArray(int size) {
			return new SGIndexListTO[size];
		}
	};
}
