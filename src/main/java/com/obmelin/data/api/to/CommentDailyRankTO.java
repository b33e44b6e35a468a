/*
 * Carries one entry of a daily comment ranking: the comment text and its author, the rType, rId
 * and rName values, like and reply counts, publish details and the ranking date, filled by Gson
 * from the annotated JSON keys. Two entries are equal when both commentId and rId match, so the
 * same commentId paired with different rId values stays distinct. The avatar getter prefers a URL
 * built from the user id, and the IStatTime methods share listDate with getListDate. Fourteen
 * fields go through the parcel in one fixed order; the spannable text and the position stay in
 * memory only.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import account.LoginUrls;

import com.google.gson.annotations.SerializedName;

public class CommentDailyRankTO implements Parcelable, IStatTime {

    @SerializedName("rtype")
    private int rType;

    @SerializedName("rid")
    private long rId;

    @SerializedName("rname")
    private String rName;

    @SerializedName("avatarUrl")
    private String avatar;

    @SerializedName("goodRat")
    private int goodRat;

    @SerializedName("replyCount")
    private int replyCount;

    @SerializedName("content")
    private String content;

    @SerializedName("user")
    private long userId;

    @SerializedName("name")
    private String userName;

    @SerializedName("id_")
    private long commentId;

    @SerializedName("pubTime")
    private String commentPublishTime;

    @SerializedName("device")
    private String commentDevice;

    @SerializedName("ipAddress")
    private String commentIpAddress;

    @SerializedName("statTime")
    private String listDate;

    /**
     * Display-ready text supplied by callers; it is not parcelled, so an object rebuilt from a
     * parcel has null here until setSpannableComment runs.
     */
    private SpannableString mSpannableComment;

    /**
     * Ranking position kept in memory only; a copy read back from a parcel holds 0.
     */
    private int positon;

    /**
     * Only commentId and rId decide equality; author, content, counts and dates are ignored, in
     * step with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }

        CommentDailyRankTO that = (CommentDailyRankTO) o;
        if (this.commentId != that.commentId) {
            return false;
        }
        if (this.rId != that.rId) {
            return false;
        }
        return true;
    }

    /**
     * A positive userId wins: userId 77 gives LoginUrls.getUserHeadUrl("77"), and only an id of 0
     * or below falls back to the stored avatarUrl, which may be null.
     */
    public String getAvatar() {
        if (userId > 0) {
            return LoginUrls.getUserHeadUrl(String.valueOf(userId));
        }
        return avatar;
    }

    public String getCommentDevice() {
        return commentDevice;
    }
    
    public long getCommentId() {
        return commentId;
    }

    public String getCommentIpAddress() {
        return commentIpAddress;
    }

    public String getCommentPublishTime() {
        return commentPublishTime;
    }

    public String getContent() {
        return content;
    }

    public int getGoodRat() {
        return goodRat;
    }

    public String getListDate() {
        return listDate;
    }

    public int getPositon() {
        return positon;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public SpannableString getSpannableComment() {
        return mSpannableComment;
    }

    @Override
    public String getStatTime() {
        return listDate;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getrId() {
        return rId;
    }

    public String getrName() {
        return rName;
    }

    public int getrType() {
        return rType;
    }

    /**
     * Folds each 64-bit id into an int by XOR of its high and low halves, then combines them;
     * commentId 2 and rId 3 give 31 * (31 + 2) + 3 = 1026.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (commentId ^ (commentId >>> 32));
        result = prime * result + (int) (rId ^ (rId >>> 32));
        return result;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentDevice(String commentDevice) {
        this.commentDevice = commentDevice;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentIpAddress(String commentIpAddress) {
        this.commentIpAddress = commentIpAddress;
    }

    public void setCommentPublishTime(String commentPublishTime) {
        this.commentPublishTime = commentPublishTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGoodRat(int goodRat) {
        this.goodRat = goodRat;
    }

    public void setListDate(String listDate) {
        this.listDate = listDate;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setSpannableComment(SpannableString spannableComment) {
        this.mSpannableComment = spannableComment;
    }

    @Override
    public void setStatTime(String data) {
        this.listDate = data;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setrId(long rId) {
        this.rId = rId;
    }

    public void setrName(String rName) {
        this.rName = rName;
    }

    public void setrType(int rType) {
        this.rType = rType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fourteen values in a fixed order, from rType through listDate; the Parcel constructor reads
     * the same sequence, so a change in type or position on one side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rType);
        dest.writeLong(this.rId);
        dest.writeString(this.rName);
        dest.writeString(this.avatar);
        dest.writeInt(this.goodRat);
        dest.writeInt(this.replyCount);
        dest.writeString(this.content);
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
        dest.writeLong(this.commentId);
        dest.writeString(this.commentPublishTime);
        dest.writeString(this.commentDevice);
        dest.writeString(this.commentIpAddress);
        dest.writeString(this.listDate);
    }

    public CommentDailyRankTO(Parcel in) {
        this.rType = in.readInt();
        this.rId = in.readLong();
        this.rName = in.readString();
        this.avatar = in.readString();
        this.goodRat = in.readInt();
        this.replyCount = in.readInt();
        this.content = in.readString();
        this.userId = in.readLong();
        this.userName = in.readString();
        this.commentId = in.readLong();
        this.commentPublishTime = in.readString();
        this.commentDevice = in.readString();
        this.commentIpAddress = in.readString();
        this.listDate = in.readString();
    }

    /**
     * Android's parcel machinery finds this static field by name to rebuild entries, including
     * inside the typed list of CommentDailyRankListTO.
     */
    public static final Parcelable.Creator<CommentDailyRankTO> CREATOR = new Creator<CommentDailyRankTO>() {

        @Override
        public CommentDailyRankTO createFromParcel(Parcel source) {
            return new CommentDailyRankTO(source);
        }

        @Override
        public CommentDailyRankTO[] newArray(int size) {
            return new CommentDailyRankTO[size];
        }
    };
}
