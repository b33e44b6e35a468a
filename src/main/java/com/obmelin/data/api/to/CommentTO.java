package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.obmelin.data.newmodel.ApiRequests;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A comment with its nested replies, filled by Gson and parcelled by hand in a fixed field order.
 */
public class CommentTO implements Parcelable {

	@SerializedName("stick")
	private boolean isStick;

	public CommentTO() {

	}

	/**
	 * The read order must match writeToParcel field for field. Replies are read as nested
	 * CommentTO values, so subclass data inside replies is not kept.
	 */
	public CommentTO(Parcel in) {
		// Unboxing into the Long field always gives a non-null id after a Parcel round trip.
		id = in.readLong();
		goodRatingCnt = in.readInt();
		createdDate = in.readLong();
		avatar = in.readString();
		stars = in.readInt();
		device = in.readString();
		ipAddress = in.readString();
		source = in.readString();
		comment = in.readString();
		floor = in.readInt();
		nickName = in.readString();
		replies = new ArrayList<CommentTO>();
		in.readTypedList(replies, CommentTO.CREATOR);
		createdBy = in.readString();
		subCommentCnt = in.readInt();
		style = in.readInt();
		// The boolean travels as an int: 1 means stuck, anything else means not stuck.
		isStick = in.readInt() == 1;
		type = in.readInt();
		identType = in.readInt();
		isVip = in.readInt();
		grade = in.readInt();
		lastPlayResId = in.readLong();
		lastPlayResType = in.readInt();
		stampInfo = in.readParcelable(CommentStampTO.class.getClassLoader());
		gameName = in.readString();
		resourceIconUrl = in.readString();
	}

    /**
     * Returns the numeric creator ID only when createdBy is all digits and an avatar URL is also
     * present, otherwise 0. getAvatar relies on this to choose between a built URL and the stored
     * one.
     */
    public long getUserId() {
        if (!TextUtils.isEmpty(createdBy) && TextUtils.isDigitsOnly(createdBy)
                && !TextUtils.isEmpty(avatar)) {
            return Long.parseLong(createdBy);
        }
        return 0;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// A null id is written as 0, the same value getId reports for it.
		dest.writeLong(getId());
		dest.writeInt(goodRatingCnt);
		dest.writeLong(createdDate);
		dest.writeString(avatar);
		dest.writeInt(stars);
		dest.writeString(device);
		dest.writeString(ipAddress);
		dest.writeString(source);
		dest.writeString(comment);
		dest.writeInt(floor);
		dest.writeString(nickName);
		// Writes replies recursively; a null list comes back as an empty list after the read.
		dest.writeTypedList(replies);
		dest.writeString(createdBy);
		dest.writeInt(subCommentCnt);
		dest.writeInt(style);
		dest.writeInt(isStick == true ? 1 : 0);
		dest.writeInt(type);
		dest.writeInt(identType);
		dest.writeInt(isVip);
		dest.writeInt(grade);
		dest.writeLong(lastPlayResId);
		dest.writeInt(lastPlayResType);
		dest.writeParcelable(stampInfo, flag);
		dest.writeString(gameName);
		dest.writeString(resourceIconUrl);
	}

	/**
	 * Parcelable Object
	 */
	public static final Creator<CommentTO> CREATOR = new Creator<CommentTO>() {

		public CommentTO createFromParcel(Parcel in) {
			return new CommentTO(in);
		}

		public CommentTO[] newArray(int size) {
			return new CommentTO[size];
		}
	};

	@SerializedName("subCnt")
	private int subCommentCnt;

	/**
	 * style, type and the resource fields have no SerializedName and no fallback, so Gson matches
	 * them by field name.
	 */
	private int style = 0;

	private int type = 0;

	private Long id;

	private int goodRatingCnt;

	private long createdDate;

	@SerializedName("avatarUrl")
	private String avatar;

	private int stars;

	private String device;

	private String ipAddress;

	private String source;

	private String comment;

	private int floor;

	@SerializedName("showName")
	private String nickName;

	@SerializedName("createdBy")
	private String createdBy;

	private SpannableString spannableComment;

	private List<CommentTO> replies;

	/**
	 * -1 means unknown; the base class only stores values given to the setters, while subclasses
	 * derive them instead.
	 */
	protected long resourceID = -1;
	protected long resourceType = -1;

	private String resourceName;

	/**
	 * generate the type of a list of CommentTO
	 * 
	 * @return the type of a list of CommentTO
	 */
	public static Type getTypeToken() {
		return new TypeToken<List<CommentTO>>() {
		}.getType();
	}

	/**
	 * Returns subCommentCnt
	 * 
	 * @return subCommentCnt
	 */
	public int getSubCommentCnt() {
		return subCommentCnt;
	}

	/**
	 * Updates subCommentCnt with the specified <tt>subCommentCnt</tt> argument.
	 * 
	 * @param subCommentCnt
	 *            The subCommentCnt to set.
	 */
	public void setSubCommentCnt(int subCommentCnt) {
		this.subCommentCnt = subCommentCnt;
	}

	/**
	 * Returns style
	 * 
	 * @return style
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * Updates style with the specified <tt>style</tt> argument.
	 * 
	 * @param style
	 *            The style to set.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * Returns type
	 * 
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Updates type with the specified <tt>type</tt> argument.
	 * 
	 * @param type
	 *            The type to set.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns id
	 * 
	 * @return id
	 */
	public Long getId() {
		// A null id reads as 0, but equals and hashCode compare the raw field, so null and 0 count
		// as different.
		return id == null ? 0 : id;
	}

	/**
	 * Updates id with the specified <tt>id</tt> argument.
	 * 
	 * @param id
	 *            The id to set.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns goodRatingCnt
	 * 
	 * @return goodRatingCnt
	 */
	public int getGoodRatingCnt() {
		return goodRatingCnt;
	}

	/**
	 * Updates goodRatingCnt with the specified <tt>goodRatingCnt</tt> argument.
	 * 
	 * @param goodRatingCnt
	 *            The goodRatingCnt to set.
	 */
	public void setGoodRatingCnt(int goodRatingCnt) {
		this.goodRatingCnt = goodRatingCnt;
	}

	/**
	 * Returns createdDate
	 * 
	 * @return createdDate
	 */
	public long getCreatedDate() {
		return createdDate;
	}

	/**
	 * Updates createdDate with the specified <tt>createdDate</tt> argument.
	 * 
	 * @param createdDate
	 *            The createdDate to set.
	 */
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Returns avatar
	 * 
	 * @return avatar
	 */
	public String getAvatar() {

		// A known numeric user gets a URL built from createdBy instead of the stored avatar, e.g.
		// createdBy "42" with any avatar set.
		if (this.getUserId() > 0) {
			return ApiRequests.getAccountShareUrl(createdBy);
		}

		return avatar;
	}

	/**
	 * Updates avatar with the specified <tt>avatar</tt> argument.
	 * 
	 * @param avatar
	 *            The avatar to set.
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Returns stars
	 * 
	 * @return stars
	 */
	public int getStars() {
		return stars;
	}

	/**
	 * Updates stars with the specified <tt>stars</tt> argument.
	 * 
	 * @param stars
	 *            The stars to set.
	 */
	public void setStars(int stars) {
		this.stars = stars;
	}

	/**
	 * Returns device
	 * 
	 * @return device
	 */
	public String getDevice() {
		return device;
	}

	/**
	 * Updates device with the specified <tt>device</tt> argument.
	 * 
	 * @param device
	 *            The device to set.
	 */
	public void setDevice(String device) {
		this.device = device;
	}

	/**
	 * Returns ipAddress
	 * 
	 * @return ipAddress
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Updates ipAddress with the specified <tt>ipAddress</tt> argument.
	 * 
	 * @param ipAddress
	 *            The ipAddress to set.
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * Returns source
	 * 
	 * @return source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Updates source with the specified <tt>source</tt> argument.
	 * 
	 * @param source
	 *            The source to set.
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Returns comment
	 * 
	 * @return comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Updates comment with the specified <tt>comment</tt> argument.
	 * 
	 * @param comment
	 *            The comment to set.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns floor
	 * 
	 * @return floor
	 */
	public int getFloor() {
		return floor;
	}

	/**
	 * Updates floor with the specified <tt>floor</tt> argument.
	 * 
	 * @param floor
	 *            The floor to set.
	 */
	public void setFloor(int floor) {
		this.floor = floor;
	}

	/**
	 * Returns nickName
	 * 
	 * @return nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * Updates nickName with the specified <tt>nickName</tt> argument.
	 * 
	 * @param nickName
	 *            The nickName to set.
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Returns replies
	 * 
	 * @return replies
	 */
	public List<CommentTO> getReplies() {
		// When there are no replies, the empty list returned is new, so adding to it does not
		// update this comment.
		return replies == null ? new ArrayList<CommentTO>() : replies;
	}

	/**
	 * Updates replies with the specified <tt>replies</tt> argument.
	 * 
	 * @param replies
	 *            The replies to set.
	 */
	public void setReplies(List<CommentTO> replies) {
		this.replies = replies;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * @return the resourceType
	 */
	public long getResourceType() {
		return resourceType;
	}

	/**
	 * @return the resourceID
	 */
	public long getResourceID() {
		return resourceID;
	}

	/**
	 * @return the resourceName
	 */
	public String getResourceName() {
		return resourceName;
	}

	/** Kind of commenter identity; picks the badge shown by the name. */
	private int identType;

	/** VIP status of the commenter (the user status the badge is drawn for). */
	private int isVip;

	/** The commenter's score for the game, out of 10. */
	private int grade;

	/** The resource the commenter last played, shown as a link. */
	private long lastPlayResId;

	private int lastPlayResType;

	private CommentStampTO stampInfo;

	/** Name and icon of the commented game, filled in by the list when it knows them. */
	private String gameName;

	private String resourceIconUrl;

	public int getIdentType() {
		return identType;
	}

	public int isVip() {
		return isVip;
	}

	public int getGrade() {
		return grade;
	}

	public long getLastPlayResId() {
		return lastPlayResId;
	}

	public int getLastPlayResType() {
		return lastPlayResType;
	}

	public CommentStampTO getStampInfo() {
		return stampInfo;
	}

	/**
	 * Name of the commented game; its resource name until the list sets one.
	 */
	public String getGameName() {
		return gameName != null ? gameName : resourceName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * Icon of the commented resource; null until the list sets one (subclasses that hold the
	 * resource return its icon).
	 */
	public String getResourceIconUrl() {
		return resourceIconUrl;
	}

	public void setResourceIconUrl(String resourceIconUrl) {
		this.resourceIconUrl = resourceIconUrl;
	}

	/**
	 * @param resourceName
	 *            the resourceName to set
	 */
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	/**
	 * set the resource ID
	 * 
	 * @param res
	 *            the resource ID
	 */
	public void setResourceID(long res) {
		this.resourceID = res;
	}

	/**
	 * set the resource type
	 * 
	 * @param res
	 *            the resource type
	 */
	public void setResourceType(long res) {
		this.resourceType = res;
	}

	/**
	 * @return the spannableComment
	 */
	public SpannableString getSpannableComment() {
		return spannableComment;
	}

	/**
	 * @param spannableComment
	 *            the spannableComment to set
	 */
	public void setSpannableComment(SpannableString spannableComment) {
		this.spannableComment = spannableComment;
	}

	/**
	 * @return the isStick
	 */
	public boolean isStick() {
		return isStick;
	}

	/**
	 * @param isStick
	 *            the isStick to set
	 */
	public void setStick(boolean isStick) {
		this.isStick = isStick;
	}

	@Override
	public int hashCode() {
		// Identity is id plus style plus type, so the same comment shown in two styles counts as
		// two entries.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + style;
		result = prime * result + type;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class check, so a CommentTO and a subclass with the same id are never equal.
		if (getClass() != obj.getClass())
			return false;
		CommentTO other = (CommentTO) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (style != other.style)
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "commentid=" + id + "_type=" + type + "_style=" + style;
	}
}
