/*
 * Holds one prize record for an account as a mutable bean of ids, counters, names and timestamps,
 * extending ResponseTO and carrying its fields across Android Parcels. The getters and setters
 * read and write each field with no checks, so nulls and any numeric value pass straight through.
 * writeToParcel and the Parcel constructor work as a pair: the superclass state goes first, then
 * the 23 local fields in one fixed order. CREATOR rebuilds instances through that constructor.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountPrizeTO extends ResponseTO implements Parcelable {

	/**
	 * Fields are filled either by the setters or by the Parcel constructor. Their declaration
	 * order is only for reading; the order that counts on the wire is the one in writeToParcel.
	 */
	private long awardId;
	private int category;
	private long id;
	private int isShare;
	private String logistics;
	private int lotteryId;
	private String lotteryName;
	private String memo;
	private long mid;
	private String nickName;
	private long outStorageReqId;
	private String picUrl;
	private int realData;
	private int status;
	private long thingId;
	private String thingName;
	private String thingStatus;
	private String thingStatusName;
	private int thingStatusType;
	private int useCategoryType;
	private String userCategoryName;
	private long winTime;
	private String url;

	/**
	 * Leaves every number at 0 and every String at null until setters run. It implicitly calls
	 * ResponseTO's no-arg constructor, so that constructor must exist.
	 */
	public AccountPrizeTO() {
	}

	public long getAwardId() {
		return awardId;
	}

	public int getCategory() {
		return category;
	}

	public long getId() {
		return id;
	}

	public int getIsShare() {
		return isShare;
	}

	public String getLogistics() {
		return logistics;
	}

	public int getLotteryId() {
		return lotteryId;
	}

	public String getLotteryName() {
		return lotteryName;
	}

	public String getMemo() {
		return memo;
	}

	public long getMid() {
		return mid;
	}

	public String getNickName() {
		return nickName;
	}

	public long getOutStorageReqId() {
		return outStorageReqId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getRealData() {
		return realData;
	}

	public int getStatus() {
		return status;
	}

	public long getThingId() {
		return thingId;
	}

	public String getThingName() {
		return thingName;
	}

	public String getThingStatus() {
		return thingStatus;
	}

	public String getThingStatusName() {
		return thingStatusName;
	}

	public int getThingStatusType() {
		return thingStatusType;
	}

	public String getUrl() {
		return url;
	}

	public int getUseCategoryType() {
		return useCategoryType;
	}

	public String getUserCategoryName() {
		return userCategoryName;
	}

	public long getWinTime() {
		return winTime;
	}

	public void setAwardId(long awardId) {
		this.awardId = awardId;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}

	public void setLogistics(String logistics) {
		this.logistics = logistics;
	}

	public void setLotteryId(int lotteryId) {
		this.lotteryId = lotteryId;
	}

	public void setLotteryName(String lotteryName) {
		this.lotteryName = lotteryName;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOutStorageReqId(long outStorageReqId) {
		this.outStorageReqId = outStorageReqId;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setRealData(int realData) {
		this.realData = realData;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setThingId(long thingId) {
		this.thingId = thingId;
	}

	public void setThingName(String thingName) {
		this.thingName = thingName;
	}

	public void setThingStatus(String thingStatus) {
		this.thingStatus = thingStatus;
	}

	public void setThingStatusName(String thingStatusName) {
		this.thingStatusName = thingStatusName;
	}

	public void setThingStatusType(int thingStatusType) {
		this.thingStatusType = thingStatusType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUseCategoryType(int useCategoryType) {
		this.useCategoryType = useCategoryType;
	}

	public void setUserCategoryName(String userCategoryName) {
		this.userCategoryName = userCategoryName;
	}

	public void setWinTime(long winTime) {
		this.winTime = winTime;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor, so the Parcel needs no special contents
		// flag.
		return 0;
	}

	/**
	 * Writes longs, ints and Strings in a sequence that the Parcel constructor reads back one for
	 * one. Adding, removing or reordering a field here without the same change there shifts every
	 * later read; for example, swapping the writes of mid and nickName would make readLong consume
	 * String data.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass data goes first, matching super(source) being the first read in the
		// constructor.
		super.writeToParcel(dest, flags);
		dest.writeLong(awardId);
		dest.writeInt(category);
		dest.writeLong(id);
		dest.writeInt(isShare);
		// writeString accepts null and readString then gives back null, so unset Strings survive
		// the round trip.
		dest.writeString(logistics);
		dest.writeInt(lotteryId);
		dest.writeString(lotteryName);
		dest.writeString(memo);
		dest.writeLong(mid);
		dest.writeString(nickName);
		dest.writeLong(outStorageReqId);
		dest.writeString(picUrl);
		dest.writeInt(realData);
		dest.writeInt(status);
		dest.writeLong(thingId);
		dest.writeString(thingName);
		dest.writeString(thingStatus);
		dest.writeString(thingStatusName);
		dest.writeInt(thingStatusType);
		dest.writeInt(useCategoryType);
		dest.writeString(userCategoryName);
		dest.writeLong(winTime);
		// url is written last, after winTime, so the constructor must read it last too.
		dest.writeString(url);
	}

	/**
	 * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. Each
	 * read must use the matching type (readLong for a long field, readInt for an int) or every
	 * later offset drifts.
	 */
	public AccountPrizeTO(Parcel source) {
		// Java requires the superclass constructor to run first, and this also lines up with the
		// superclass data sitting at the front of the Parcel.
		super(source);
		this.awardId = source.readLong();
		this.category = source.readInt();
		this.id = source.readLong();
		this.isShare = source.readInt();
		this.logistics = source.readString();
		this.lotteryId = source.readInt();
		this.lotteryName = source.readString();
		this.memo = source.readString();
		this.mid = source.readLong();
		this.nickName = source.readString();
		this.outStorageReqId = source.readLong();
		this.picUrl = source.readString();
		this.realData = source.readInt();
		this.status = source.readInt();
		this.thingId = source.readLong();
		this.thingName = source.readString();
		this.thingStatus = source.readString();
		this.thingStatusName = source.readString();
		this.thingStatusType = source.readInt();
		this.useCategoryType = source.readInt();
		this.userCategoryName = source.readString();
		this.winTime = source.readLong();
		this.url = source.readString();
	}

	/**
	 * Android finds this public static CREATOR field by name when unparceling. createFromParcel
	 * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<AccountPrizeTO> CREATOR = new Parcelable.Creator<AccountPrizeTO>() {

		public AccountPrizeTO createFromParcel(Parcel source) {
			return new AccountPrizeTO(source);
		}

		public AccountPrizeTO[] newArray(int size) {
			return new AccountPrizeTO[size];
		}
	};
}
