/*
 * Describes one activity entry as a mutable bean that Android can parcel: text blocks, timestamps,
 * media links, counters, a reward list and a nested ResourceTO. The getters and setters pass
 * values straight through with no copies or checks, so the list fields share the caller's list.
 * writeToParcel and the Parcel constructor must stay in lockstep. The write order differs from the
 * field declaration order, and the constructor mirrors the write order, not the declarations.
 * ActionState groups four int constants.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ActionTO implements Parcelable { //游戏活动

	private String activityName;
	private String afterSignUp; //报名结束后
	private List<String> allTips;
	private String beforeSignUp;
	private long channelId;
	private String downContent; //下载入口的说明
	private long downTime; //最新包更新时间
    /**
     * beginTime and endTime are declared here but parceled after endSignUp; writeToParcel sets the
     * true order.
     */
    private long beginTime;
    private long endTime;
    private String endSignUp; //报名结束时
	private String forwardUrl;
	private long id;
	private String gamePackageName;
	private String imageDesc;
	private List<String> images;
	/**
	 * The getter is isRegister() and the setter is setRegister(), so tools that derive property
	 * names from accessors see this property as register.
	 */
	private boolean isRegister; //是否预约
	/**
	 * Items are parceled with ActionRewardTO.CREATOR, so the element type must remain a Parcelable
	 * with that creator.
	 */
	private List<ActionRewardTO> listReward;
	private long openTestTime; //预计封测
	/**
	 * Parceled as a nested Parcelable, which writes its class name along with its data.
	 */
	private ResourceTO packageDetail;
	private long pageViews; //浏览量
	private long registerCnt; //报名的人数
	private String startContent; //开始活动时间
	private int status;
	private String title;
	private String url;
	private int videoId;
	private String videoSnapshots;
	private int videoType;
	private int isReserve;
    private String openTestContent;
    private int isReservePhone;
	private long serverTime;
	private String name;

	/**
	 * super() here calls Object's constructor; all fields keep Java defaults of 0, false and null.
	 */
	public ActionTO() {
		super();
	}

	public String getActivityName() {
		return activityName;
	}

	public String getAfterSignUp() {
		return afterSignUp;
	}

	public List<String> getAllTips() {
		return allTips;
	}

	public String getBeforeSignUp() {
		return beforeSignUp;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getChannelId() {
		return channelId;
	}

	public String getDownContent() {
		return downContent;
	}

	public long getDownTime() {
		return downTime;
	}

	public String getEndSignUp() {
		return endSignUp;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public String getGamePackageName() {
		return gamePackageName;
	}

	public long getId() {
		return id;
	}

	public String getImageDesc() {
		return imageDesc;
	}

	public List<String> getImages() {
		return images;
	}

	public int getIsReserve() {
		return isReserve;
	}

	public int getIsReservePhone() {
		return isReservePhone;
	}

	public List<ActionRewardTO> getListReward() {
		return listReward;
	}

	public String getName() {
		return name;
	}

	public String getOpenTestContent() {
		return openTestContent;
	}

	public long getOpenTestTime() {
		return openTestTime;
	}

	public ResourceTO getPackageDetail() {
		return packageDetail;
	}

	public long getPageViews() {
		return pageViews;
	}

	public long getRegisterCnt() {
		return registerCnt;
	}

	public long getServerTime() {
		return serverTime;
	}

	public String getStartContent() {
		return startContent;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getVideoId() {
		return videoId;
	}

	public String getVideoSnapshots() {
		return videoSnapshots;
	}

	public int getVideoType() {
		return videoType;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setAfterSignUp(String afterSignUp) {
		this.afterSignUp = afterSignUp;
	}

	public void setAllTips(List<String> allTips) {
		this.allTips = allTips;
	}

	public void setBeforeSignUp(String beforeSignUp) {
		this.beforeSignUp = beforeSignUp;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public void setDownContent(String downContent) {
		this.downContent = downContent;
	}

	public void setDownTime(long downTime) {
		this.downTime = downTime;
	}

	public void setEndSignUp(String endSignUp) {
		this.endSignUp = endSignUp;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

	public void setGamePackageName(String gamePackageName) {
		this.gamePackageName = gamePackageName;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setIsReserve(int isReserve) {
		this.isReserve = isReserve;
	}

	public void setIsReservePhone(int isReservePhone) {
		this.isReservePhone = isReservePhone;
	}

	public void setListReward(List<ActionRewardTO> listReward) {
		this.listReward = listReward;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpenTestContent(String openTestContent) {
		this.openTestContent = openTestContent;
	}

	public void setOpenTestTime(long openTestTime) {
		this.openTestTime = openTestTime;
	}

	public void setPackageDetail(ResourceTO packageDetail) {
		this.packageDetail = packageDetail;
	}

	public void setPageViews(long pageViews) {
		this.pageViews = pageViews;
	}

	public void setRegister(boolean register) {
		isRegister = register;
	}

	public void setRegisterCnt(long registerCnt) {
		this.registerCnt = registerCnt;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setStartContent(String startContent) {
		this.startContent = startContent;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setVideoSnapshots(String videoSnapshots) {
		this.videoSnapshots = videoSnapshots;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	/**
	 * The order here is the wire format: activityName, afterSignUp, allTips, beforeSignUp,
	 * channelId, downContent, downTime, endSignUp, beginTime, endTime, forwardUrl, url and so on.
	 * A new field must be added at the same position in both this method and the Parcel
	 * constructor, with matching read and write types.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.activityName);
		dest.writeString(this.afterSignUp);
		// writeStringList records null as a missing list, and createStringArrayList returns null
		// for it, so a null allTips is still null after unparceling.
		dest.writeStringList(this.allTips);
		dest.writeString(this.beforeSignUp);
		dest.writeLong(this.channelId);
		dest.writeString(this.downContent);
		dest.writeLong(this.downTime);
		dest.writeString(this.endSignUp);
		dest.writeLong(this.beginTime);
		dest.writeLong(this.endTime);
		dest.writeString(this.forwardUrl);
		dest.writeString(this.url);
		dest.writeString(this.gamePackageName);
		dest.writeLong(this.id);
		dest.writeString(this.imageDesc);
		dest.writeStringList(this.images);
		// The flag travels as a single byte, 1 for true and 0 for false. The constructor maps any
		// nonzero byte back to true.
		dest.writeByte(this.isRegister ? (byte) 1 : (byte) 0);
		// writeTypedList writes each reward without its class name, which is why the reader must
		// pass ActionRewardTO.CREATOR explicitly.
		dest.writeTypedList(this.listReward);
		dest.writeLong(this.openTestTime);
		// flags is passed on so the nested ResourceTO is written with the same flags as this
		// object.
		dest.writeParcelable(this.packageDetail, flags);
		dest.writeLong(this.pageViews);
		dest.writeLong(this.registerCnt);
		dest.writeString(this.startContent);
		dest.writeInt(this.status);
		dest.writeString(this.title);
		dest.writeInt(this.videoId);
		dest.writeString(this.videoSnapshots);
		dest.writeInt(this.videoType);
		dest.writeInt(this.isReserve);
		dest.writeString(this.openTestContent);
		dest.writeInt(this.isReservePhone);
		dest.writeLong(this.serverTime);
		dest.writeString(this.name);
	}

	/**
	 * Reads fields in the same order and with the same types as writeToParcel. For example,
	 * endSignUp is read before beginTime, and url directly after forwardUrl, exactly as they were
	 * written.
	 */
	public ActionTO(Parcel in) {
		this.activityName = in.readString();
		this.afterSignUp = in.readString();
		this.allTips = in.createStringArrayList();
		this.beforeSignUp = in.readString();
		this.channelId = in.readLong();
		this.downContent = in.readString();
		this.downTime = in.readLong();
		this.endSignUp = in.readString();
		this.beginTime = in.readLong();
		this.endTime = in.readLong();
		this.forwardUrl = in.readString();
		this.url = in.readString();
		this.gamePackageName = in.readString();
		this.id = in.readLong();
		this.imageDesc = in.readString();
		this.images = in.createStringArrayList();
		this.isRegister = in.readByte() != 0;
		this.listReward = in.createTypedArrayList(ActionRewardTO.CREATOR);
		this.openTestTime = in.readLong();
		// readParcelable uses ResourceTO's class loader to resolve the class name that
		// writeParcelable stored; a null packageDetail comes back as null.
		this.packageDetail = in.readParcelable(ResourceTO.class.getClassLoader());
		this.pageViews = in.readLong();
		this.registerCnt = in.readLong();
		this.startContent = in.readString();
		this.status = in.readInt();
		this.title = in.readString();
		this.videoId = in.readInt();
		this.videoSnapshots = in.readString();
		this.videoType = in.readInt();
		this.isReserve = in.readInt();
		this.openTestContent = in.readString();
		this.isReservePhone = in.readInt();
		this.serverTime = in.readLong();
		this.name = in.readString();
	}

	/**
	 * Android finds this field by name. Both methods only forward to the Parcel constructor or
	 * allocate an array.
	 */
	public static final Creator<ActionTO> CREATOR = new Creator<ActionTO>() {
		@Override
		public ActionTO createFromParcel(Parcel source) {
			return new ActionTO(source);
		}

		@Override
		public ActionTO[] newArray(int size) {
			return new ActionTO[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Holds four distinct int constants, 0 through 3. Because they are declared in an interface,
	 * they are implicitly public static final.
	 */
	public interface ActionState {

		int ACTION_RUNNING = 0;
		int ACTION_UNSTART = 1;
		int ACTION_END = 2;
		int ACTION_OTHER = 3;
	}
}
