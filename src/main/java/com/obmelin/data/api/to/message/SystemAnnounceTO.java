/*
 * Wraps a paged server response for announcements: a status code, two description strings, the
 * page payload in res, and a local time value. It implements Pageable by delegating to res and
 * falls back to defaults when res is null. The whole envelope can cross components as a
 * Parcelable, writing res as a nested Parcelable.
 */
package com.obmelin.data.api.to.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.Pageable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SystemAnnounceTO implements Parcelable,
		Pageable<SystemAnnounceItem> {
	
	@SerializedName("code")
	private int code;
	@SerializedName("desc")
	private String desc;
	@SerializedName("errorDesc")
	private String errorDesc;
	@SerializedName("res")
	private SystemAnnouncePage res;
	
	/**
	 * time has no annotation, so Gson maps it by its field name; it is still written to and read
	 * from the Parcel.
	 */
	private long time;

	public SystemAnnounceTO() {
	}

	public int getCode() {
		return code;
	}

	/**
	 * With no payload the page is reported as 0 instead of throwing.
	 */
	@Override
	public int getCurrentPage() {
		return res == null ? 0 : res.getCurrentPage();
	}

	public String getDesc() {
		return desc;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	/**
	 * Returns null, not an empty list, when res is missing, so callers must check for null.
	 */
	@Override
	public List<SystemAnnounceItem> getList() {
		return res == null ? null : res.getList();
	}

	public SystemAnnouncePage getRes() {
		return res;
	}

	public long getTime() {
		return time;
	}

	/**
	 * A missing payload counts as having no next page, which stops further paging.
	 */
	@Override
	public boolean hasNextPage() {
		return res == null ? false : res.hasNextPage();
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public void setRes(SystemAnnouncePage res) {
		this.res = res;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeString(desc);
		dest.writeString(errorDesc);
		// writeParcelable also writes the class name, so res may be null, and SystemAnnouncePage
		// must be a Parcelable.
		dest.writeParcelable(res, 0);
		dest.writeLong(time);
	}

	public static final Parcelable.Creator<SystemAnnounceTO> CREATOR = new Creator<SystemAnnounceTO>() {

		@Override
		public SystemAnnounceTO createFromParcel(Parcel source) {
			return new SystemAnnounceTO(source);
		}

		@Override
		public SystemAnnounceTO[] newArray(int size) {
			return new SystemAnnounceTO[size];
		}
	};

	public SystemAnnounceTO(Parcel in) {
		code = in.readInt();
		desc = in.readString();
		errorDesc = in.readString();
		// The class loader of SystemAnnouncePage lets the nested object be found by name; the
		// order of reads must match writeToParcel.
		res = in.readParcelable(SystemAnnouncePage.class.getClassLoader());
		time = in.readLong();
	}

}
