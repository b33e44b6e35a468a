/*
 * Holds one system announcement as read from JSON by Gson and lets Android pass it between
 * components as a Parcelable. Gson fills the private fields by the keys in the SerializedName
 * annotations, which is also why the no-argument constructor exists. writeToParcel and the Parcel
 * constructor must list the same fields in the same order with matching types, because a Parcel is
 * read back by position and not by name. CREATOR connects the Parcel constructor to Android's
 * unparceling.
 */
package com.obmelin.data.api.to.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SystemAnnounceItem implements Parcelable{
	
	/**
	 * Each annotation string must match the JSON property name, so a field can be renamed in Java
	 * but its annotation string cannot change without breaking parsing.
	 */
	@SerializedName("appIds")
	private List<Integer> appIds;
	@SerializedName("businessCategory")
	private int businessCategory;
	@SerializedName("channelCategory")
	private List<Integer> channelCategory;
	@SerializedName("contentHTML")
	private String contentHTML;
	@SerializedName("contentTXT")
	private String contentTXT;
	@SerializedName("createTime")
	private long createTime;
	@SerializedName("endTime")
	private long endTime;
	/**
	 * Its getter is isNotice and its setter is setNotice, not isIsNotice or setIsNotice.
	 */
	@SerializedName("isNotice")
	private boolean isNotice;
	@SerializedName("objId")
	private String objId;
	@SerializedName("senderMid")
	private long senderMid;
	@SerializedName("senderNickName")
	private String senderNickName;
	@SerializedName("sourceId")
	private long sourceId;
	@SerializedName("startTime")
	private long startTime;
	@SerializedName("title")
	private String title;
	@SerializedName("updateTime")
	private long updateTime;
	@SerializedName("url")
	private String url;
	
	
	
	public SystemAnnounceItem() {
	}
	

	public List<Integer> getAppIds() {
		return appIds;
	}



	public int getBusinessCategory() {
		return businessCategory;
	}



	public List<Integer> getChannelCategory() {
		return channelCategory;
	}



	public String getContentHTML() {
		return contentHTML;
	}



	public String getContentTXT() {
		return contentTXT;
	}



	public long getCreateTime() {
		return createTime;
	}



	public long getEndTime() {
		return endTime;
	}



	public String getObjId() {
		return objId;
	}



	public long getSenderMid() {
		return senderMid;
	}



	public String getSenderNickName() {
		return senderNickName;
	}



	public long getSourceId() {
		return sourceId;
	}



	public long getStartTime() {
		return startTime;
	}



	public String getTitle() {
		return title;
	}



	public long getUpdateTime() {
		return updateTime;
	}



	public String getUrl() {
		return url;
	}



	public boolean isNotice() {
		return isNotice;
	}



	public void setAppIds(List<Integer> appIds) {
		this.appIds = appIds;
	}



	public void setBusinessCategory(int businessCategory) {
		this.businessCategory = businessCategory;
	}



	public void setChannelCategory(List<Integer> channelCategory) {
		this.channelCategory = channelCategory;
	}



	public void setContentHTML(String contentHTML) {
		this.contentHTML = contentHTML;
	}



	public void setContentTXT(String contentTXT) {
		this.contentTXT = contentTXT;
	}



	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}



	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	
	public void setNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}


	public void setObjId(String objId) {
		this.objId = objId;
	}



	public void setSenderMid(long senderMid) {
		this.senderMid = senderMid;
	}



	public void setSenderNickName(String senderNickName) {
		this.senderNickName = senderNickName;
	}



	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}



	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}



	public void setTitle(String title) {
		this.title = title;
	}



	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}



	public void setUrl(String url) {
		this.url = url;
	}


	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is a contract with the Parcel constructor, so adding, removing or reordering
	 * a field means editing both in step.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(appIds);
		dest.writeInt(businessCategory);
		dest.writeList(channelCategory);
		dest.writeString(contentHTML);
		dest.writeString(contentTXT);
		dest.writeLong(createTime);
		dest.writeLong(endTime);
		// The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
		// nonzero byte as true.
		dest.writeByte((byte) (isNotice ? 1 : 0));
		dest.writeString(objId);
		dest.writeLong(senderMid);
		dest.writeString(senderNickName);
		dest.writeLong(sourceId);
		dest.writeLong(startTime);
		dest.writeString(title);
		dest.writeLong(updateTime);
		dest.writeString(url);
	}
	
	/**
	 * Android finds this factory by reflection, so it must stay public, static, final and named
	 * CREATOR.
	 */
	public static final Parcelable.Creator<SystemAnnounceItem> CREATOR = new Creator<SystemAnnounceItem>() {

		@Override
		public SystemAnnounceItem createFromParcel(Parcel source) {
			return new SystemAnnounceItem(source);
		}

		@Override
		public SystemAnnounceItem[] newArray(int size) {
			return new SystemAnnounceItem[size];
		}
	};
	
	/**
	 * Reads the fields back in the exact order writeToParcel wrote them, so a mismatch would shift
	 * every later field into the wrong member.
	 */
	public SystemAnnounceItem(Parcel input) {
		// The reader always fills a freshly allocated ArrayList, so after a round trip appIds and
		// channelCategory are never null, even if they were null before writing.
		appIds = new ArrayList<Integer>();
		// The elements are Integers, which Parcel reads without an app class loader, so the loader
		// of List is enough.
		input.readList(appIds, List.class.getClassLoader());
		businessCategory = input.readInt();
		channelCategory = new ArrayList<Integer>();
		input.readList(channelCategory, List.class.getClassLoader());
		contentHTML = input.readString();
		contentTXT = input.readString();
		createTime = input.readLong();
		endTime = input.readLong();
		isNotice = input.readByte() != 0;
		objId = input.readString();
		senderMid = input.readLong();
		senderNickName = input.readString();
		sourceId = input.readLong();
		startTime = input.readLong();
		title = input.readString();
		updateTime = input.readLong();
		url = input.readString();
	}
	
}
