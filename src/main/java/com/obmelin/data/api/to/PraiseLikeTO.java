/*
 * Holds one praise or like record read from JSON. Eleven of its twelve fields use JSON keys
 * matching their own names; the id field is the exception and is read from "_id". Parceling writes
 * all twelve fields in declaration order, and the Parcel constructor reads them back in exactly
 * that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class PraiseLikeTO implements Parcelable {

	/**
	 * The "_id" key maps onto id, which is kept as a string, unlike the int fields resId and
	 * womId.
	 */
	@SerializedName(value = "_id")
	private String id;

	@SerializedName(value = "resId")
	private int resId;

	@SerializedName(value = "resType")
	private int resType;

	@SerializedName(value = "mid")
	private String mid;

	@SerializedName(value = "fromNickName")
	private String fromNickName;

	@SerializedName(value = "fromIpAddr")
	private String fromIpAddr;

	@SerializedName(value = "womTitle")
	private String womTitle;

	/**
	 * The only long field, so both Parcel sides must use readLong and writeLong at its position,
	 * the eighth.
	 */
	@SerializedName(value = "pubTime")
	private long pubTime;

	@SerializedName(value = "resName")
	private String resName;

	@SerializedName(value = "womUserNickName")
	private String womUserNickName;
	
	@SerializedName(value = "womId")
	private int womId;
	
	@SerializedName(value = "avatarUrl")
	private String avatarUrl;

	/**
	 * The reads here must mirror writeToParcel in both order and type; reading pubTime with
	 * readInt, for example, would shift resName and every later field.
	 */
	public PraiseLikeTO(Parcel in) {
		this.id = in.readString();
		this.resId = in.readInt();
		this.resType = in.readInt();
		this.mid = in.readString();
		this.fromNickName = in.readString();
		this.fromIpAddr = in.readString();
		this.womTitle = in.readString();
		this.pubTime = in.readLong();
		this.resName = in.readString();
		this.womUserNickName = in.readString();
		this.womId = in.readInt();
		this.avatarUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeInt(this.resId);
		dest.writeInt(this.resType);
		dest.writeString(this.mid);
		dest.writeString(this.fromNickName);
		dest.writeString(this.fromIpAddr);
		dest.writeString(this.womTitle);
		dest.writeLong(this.pubTime);
		dest.writeString(this.resName);
		dest.writeString(this.womUserNickName);
		dest.writeInt(this.womId);
		dest.writeString(this.avatarUrl);
	}

	/**
	 * PraiseLikeListTO passes this creator to readTypedList to rebuild each entry.
	 */
	public static final Parcelable.Creator<PraiseLikeTO> CREATOR = new Parcelable.Creator<PraiseLikeTO>() {
		@Override
		public PraiseLikeTO createFromParcel(Parcel source) {
			return new PraiseLikeTO(source);
		}

		@Override
		public PraiseLikeTO[] newArray(int size) {
			return new PraiseLikeTO[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getFromIpAddr() {
		return fromIpAddr;
	}

	public void setFromIpAddr(String fromIpAddr) {
		this.fromIpAddr = fromIpAddr;
	}

	public String getWomTitle() {
		return womTitle;
	}

	public void setWomTitle(String womTitle) {
		this.womTitle = womTitle;
	}

	public long getPubTime() {
		return pubTime;
	}

	public void setPubTime(long pubTime) {
		this.pubTime = pubTime;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getWomUserNickName() {
		return womUserNickName;
	}

	public void setWomUserNickName(String womUserNickName) {
		this.womUserNickName = womUserNickName;
	}
	
	public int getWomId() {
		return womId;
	}

	public void setWomId(int womId) {
		this.womId = womId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
