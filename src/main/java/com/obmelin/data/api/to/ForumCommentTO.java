/*
 * Models one forum comment decoded by Gson, together with display state that the UI sets on it,
 * and carries it across Android components as a Parcelable. With no @SerializedName annotations,
 * Gson matches each JSON key to a field name exactly as written. Comments nest: subComments and
 * subs hold further instances, which writeList parcels recursively. The six display fields
 * declared after version are left out of parcelling, so a copy rebuilt from a parcel has them at
 * their defaults.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;

public class ForumCommentTO implements Parcelable {
    /**
     * Gson uses each field name here as its JSON key, so renaming a field changes which key it
     * reads.
     */
    private String avatarUrl;

    private int channelFlag;

    private long commentId;

    private String content;

    private int costTime;

    private String device;

    private int floor;

    private int goodRat;

    private int identType;

    private String ipAddress;

    /**
     * Gson reads this from the key isHot; it is written to the parcel as a single byte.
     */
    private boolean isHot;

    private int isRobot;

    private int isVip;

    private int lastPlayResId;

    private int lastPlayResType;

    private int length;

    private String name;

    private int parentId;

    private String pubTime;

    private String reliedUser;

    private long replyId;

    private String replyName;

    private int resAuthor;

    private long resId;

    private long resType;

    private String resourceKey;

    private String reviewStatus;

    /**
     * A nested Parcelable, written last in writeToParcel and read last in the Parcel constructor.
     */
    private CommentStampTO seal;

    private String source;

    private int stars;

    private boolean stick;

    private int subCnt;

    private long user;

    private String version;
    /**
     * titleText, titleNum, showMore, isTitleItem, expanded and spannableComment are not written by
     * writeToParcel. After unparcelling, the strings and the span are null and the flags are
     * false.
     */
    private String titleText;
    /**
     * Child comments of this comment. writeList parcels each element through this same class's
     * writeToParcel.
     */
    private List<ForumCommentTO> subComments;
    /**
     * A second child list, kept separate from subComments and parcelled right after it.
     */
    private List<ForumCommentTO> subs;
    /**
     * Kept only in memory: it is not parcelled, so it is null on a copy rebuilt from a parcel.
     */
    private SpannableString spannableComment;
    private String titleNum;
    private boolean showMore;
    private boolean isTitleItem;
    private boolean expanded;

    /**
     * Returns the same static CREATOR instance that the parcel framework uses.
     */
    public static Creator<ForumCommentTO> getCREATOR() {
        return CREATOR;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getChannelFlag() {
        return channelFlag;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public int getCostTime() {
        return costTime;
    }

    public String getDevice() {
        return device;
    }

    public int getFloor() {
        return floor;
    }

    public int getGoodRat() {
        return goodRat;
    }

    public int getIdentType() {
        return identType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getIsRobot() {
        return isRobot;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getLastPlayResId() {
        return lastPlayResId;
    }

    public int getLastPlayResType() {
        return lastPlayResType;
    }

    public int getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getReliedUser() {
        return reliedUser;
    }

    public long getReplyId() {
        return replyId;
    }

    public String getReplyName() {
        return replyName;
    }

    public int getResAuthor() {
        return resAuthor;
    }

    public long getResId() {
        return resId;
    }

    public long getResType() {
        return resType;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public CommentStampTO getSeal() {
        return seal;
    }

    public String getSource() {
        return source;
    }

    /**
     * Null on any instance rebuilt from a parcel, because this field is not parcelled.
     */
    public SpannableString getSpannableComment() {
        return spannableComment;
    }

    public int getStars() {
        return stars;
    }

    public int getSubCnt() {
        return subCnt;
    }

    /**
     * Non-null on an instance rebuilt from a parcel, because the Parcel constructor creates the
     * list before reading into it. On a Gson-decoded instance it stays null when the key is
     * absent.
     */
    public List<ForumCommentTO> getSubComments() {
        return subComments;
    }

    /**
     * Follows the same null rules as getSubComments: the Parcel constructor creates it, and Gson
     * leaves it null when there is no subs key.
     */
    public List<ForumCommentTO> getSubs() {
        return subs;
    }

    public String getTitleNum() {
        return titleNum;
    }

    public String getTitleText() {
        return titleText;
    }

    public long getUser() {
        return user;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Display state only. This flag and showMore are not parcelled and read false after
     * unparcelling.
     */
    public boolean isExpanded() {
        return expanded;
    }

    public boolean isHot() {
        return isHot;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public boolean isStick() {
        return stick;
    }

    public boolean isTitleItem() {
        return isTitleItem;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setChannelFlag(int channelFlag) {
        this.channelFlag = channelFlag;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setGoodRat(int goodRat) {
        this.goodRat = goodRat;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setIdentType(int identType) {
        this.identType = identType;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setIsRobot(int isRobot) {
        this.isRobot = isRobot;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLastPlayResId(int lastPlayResId) {
        this.lastPlayResId = lastPlayResId;
    }

    public void setLastPlayResType(int lastPlayResType) {
        this.lastPlayResType = lastPlayResType;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setReliedUser(String reliedUser) {
        this.reliedUser = reliedUser;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setResAuthor(int resAuthor) {
        this.resAuthor = resAuthor;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setResType(long resType) {
        this.resType = resType;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public void setSeal(CommentStampTO seal) {
        this.seal = seal;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Stored for display only and dropped by parcelling, so it has to be set again after an
     * instance comes back from a parcel.
     */
    public void setSpannableComment(SpannableString spannableComment) {
        this.spannableComment = spannableComment;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setStick(boolean stick) {
        this.stick = stick;
    }

    public void setSubCnt(int subCnt) {
        this.subCnt = subCnt;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes the caller makes to it
     * show through this object.
     */
    public void setSubComments(List<ForumCommentTO> subComments) {
        this.subComments = subComments;
    }

    public void setSubs(List<ForumCommentTO> subs) {
        this.subs = subs;
    }

    /**
     * Sets the flag read by isTitleItem(); it is not parcelled.
     */
    public void setTitleItem(boolean titleItem) {
        isTitleItem = titleItem;
    }

    public void setTitleNum(String titleNum) {
        this.titleNum = titleNum;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setUser(long user) {
        this.user = user;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Leaves every field at its Java default (null, 0 or false) for Gson or callers to fill
     * afterwards.
     */
    public ForumCommentTO() {
    }

    /**
     * Delegates to the Parcel constructor; newArray sizes arrays for typed-list and array reads.
     */
    public static final Creator<ForumCommentTO> CREATOR = new Creator<ForumCommentTO>() {
        @Override
        public ForumCommentTO createFromParcel(Parcel in) {
            return new ForumCommentTO(in);
        }

        @Override
        public ForumCommentTO[] newArray(int size) {
            return new ForumCommentTO[size];
        }
    };
    /**
     * Writes the scalar fields one by one in a fixed order that the Parcel constructor repeats
     * exactly, with the two booleans as bytes, then subComments, subs and seal. Inserting a field
     * in one method and not the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.channelFlag);
        dest.writeLong(this.commentId);
        dest.writeString(this.content);
        dest.writeInt(this.costTime);
        dest.writeString(this.device);
        dest.writeInt(this.floor);
        dest.writeInt(this.goodRat);
        dest.writeInt(this.identType);
        dest.writeString(this.ipAddress);
        // A boolean goes out as one byte, 1 or 0, and the reader turns any non-zero byte back into
        // true.
        dest.writeByte(isHot ? (byte)1 : 0);
        dest.writeInt(this.isRobot);
        dest.writeInt(this.isVip);
        dest.writeInt(this.lastPlayResId);
        dest.writeInt(this.lastPlayResType);
        dest.writeInt(this.length);
        dest.writeString(this.name);
        dest.writeInt(this.parentId);
        dest.writeString(this.pubTime);
        dest.writeString(this.reliedUser);
        dest.writeLong(this.replyId);
        dest.writeString(this.replyName);
        dest.writeInt(this.resAuthor);
        dest.writeLong(this.resId);
        dest.writeLong(this.resType);
        dest.writeString(this.resourceKey);
        dest.writeString(this.reviewStatus);
        dest.writeString(this.source);
        dest.writeInt(this.stars);
        dest.writeByte(stick ? (byte)1 : 0);
        dest.writeInt(this.subCnt);
        dest.writeLong(this.user);
        dest.writeString(this.version);
        // writeList stores a count and then each element with a type tag; a null list is written
        // as a count of -1.
        dest.writeList(subComments);
        dest.writeList(subs);
        // The seal goes last because readParcelable at the end of the constructor expects it
        // there.
        dest.writeParcelable(seal,flags);
    }
    /**
     * Restores an instance from a parcel written by writeToParcel, reading the values in the same
     * order.
     */
    public ForumCommentTO(Parcel in) {
        this.avatarUrl = in.readString();
        this.channelFlag = in.readInt();
        this.commentId = in.readLong();
        this.content = in.readString();
        this.costTime = in.readInt();
        this.device = in.readString();
        this.floor = in.readInt();
        this.goodRat = in.readInt();
        this.identType = in.readInt();
        this.ipAddress = in.readString();
        // For example, the byte 1 written for a hot comment gives true here, and 0 gives false.
        this.isHot = in.readByte() != 0;
        this.isRobot = in.readInt();
        this.isVip = in.readInt();
        this.lastPlayResId = in.readInt();
        this.lastPlayResType = in.readInt();
        this.length = in.readInt();
        this.name = in.readString();
        this.parentId = in.readInt();
        this.pubTime = in.readString();
        this.reliedUser = in.readString();
        this.replyId = in.readLong();
        this.replyName = in.readString();
        this.resAuthor = in.readInt();
        this.resId = in.readLong();
        this.resType = in.readLong();
        this.resourceKey = in.readString();
        this.reviewStatus = in.readString();
        this.source = in.readString();
        this.stars = in.readInt();
        this.stick = in.readByte() != 0;
        this.subCnt = in.readInt();
        this.user = in.readLong();
        this.version = in.readString();
        // A new list is created before reading, so subComments is non-null after unparcelling even
        // when a null list was written.
        subComments = new ArrayList<ForumCommentTO>();
        in.readList(subComments,ForumCommentTO.class.getClassLoader());
        subs = new ArrayList<ForumCommentTO>();
        // Each nested element is rebuilt through the CREATOR of ForumCommentTO, found with this
        // class's loader, so a comment tree is restored level by level.
        in.readList(subs,ForumCommentTO.class.getClassLoader());
        // A null seal written by writeParcelable reads back as null.
        this.seal = in.readParcelable(CommentStampTO.class.getClassLoader());
    }

    /**
     * Returns 0 because no field here is a file descriptor that needs special parcel handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
