/*
 * Wraps the single integer msg from a favourite-status response so Gson can parse it and it can be
 * passed between components as a one-field Parcelable.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OriginalFavStatusTO implements Parcelable {

	@SerializedName("msg")
	private int msg;

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The only value in the parcel, read back by the Parcel constructor.
		dest.writeInt(this.msg);
	}

	public OriginalFavStatusTO() {
	}

	public OriginalFavStatusTO(Parcel in) {
		this.msg = in.readInt();
	}

	public static final Creator<OriginalFavStatusTO> CREATOR = new Creator<OriginalFavStatusTO>() {
		public OriginalFavStatusTO createFromParcel(Parcel source) {
			return new OriginalFavStatusTO(source);
		}

		public OriginalFavStatusTO[] newArray(int size) {
			return new OriginalFavStatusTO[size];
		}
	};
}
