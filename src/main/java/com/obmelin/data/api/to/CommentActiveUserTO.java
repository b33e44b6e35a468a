/*
 * Carries one row of an active-user ranking: Gson fills the fields from the JSON keys named in the
 * annotations, and the object crosses Android component boundaries as a Parcelable. Identity rests
 * on userId and userName only, so equals and hashCode treat two rows for the same user as equal
 * whatever their counts or dates. The IStatTime methods read and write the same listDate field as
 * getListDate and setListDate. writeToParcel and the Parcel constructor must keep one field order,
 * and the list position is left out of the parcel.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import account.LoginUrls;

import com.google.gson.annotations.SerializedName;

/**
 * 活跃用户排行榜
 */
public class CommentActiveUserTO implements Parcelable, IStatTime {

    @SerializedName("count")
    private int count;
    @SerializedName("name")
    private String userName;
    @SerializedName("avatarUrl")
    private String avatar;
    @SerializedName("goodRat")
    private int goodRat;

    @SerializedName("replyCount")
    private int replyCount;

    @SerializedName("user")
    private long userId;

    @SerializedName("statDay")
    private int statDay;

    @SerializedName("userQuote")
    private String signature;

    @SerializedName("commentCount")
    private int commentCount;
    @SerializedName("statTime")
    private String listDate;

    /**
     * Display position kept only in memory; it is not written to the parcel, so a copy rebuilt
     * from one holds 0 here.
     */
    private int mPositon;

    public CommentActiveUserTO() {
    }

    /**
     * Compares userId first, then userName, with two null names counting as equal; every other
     * field is ignored, matching the two fields hashCode uses, so objects that are equal also hash
     * alike.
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
        CommentActiveUserTO other = (CommentActiveUserTO) o;
        if (userId != other.userId) {
            return false;
        }
        if (userName == null) {
            if (other.userName != null) {
                return false;
            }
        } else if (!userName.equals(other.userName)) {
            return false;
        }
        return true;
    }

    /**
     * A positive userId wins over the stored avatarUrl: userId 1024 yields
     * LoginUrls.getUserHeadUrl("1024"), while an id of 0 or below returns the stored value, which
     * may be null.
     */
    public String getAvatar() {
        if (userId > 0) {
            return LoginUrls.getUserHeadUrl(String.valueOf(userId));
        }
        return avatar;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getCount() {
        return count;
    }

    public int getGoodRat() {
        return goodRat;
    }

    public String getListDate() {
        return listDate;
    }

    public int getPositon() {
        return mPositon;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getSignature() {
        return signature;
    }

    public int getStatDay() {
        return statDay;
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

    /**
     * Folds the 64-bit userId into 32 bits by XOR of its high and low halves, then mixes in the
     * name's hash, 0 for null; userId 5 with a null name gives 31 * (31 + 5) = 1116.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (userId ^ (userId >>> 32));
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        return result;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGoodRat(int goodRat) {
        this.goodRat = goodRat;
    }

    public void setListDate(String listDate) {
        this.listDate = listDate;
    }

    public void setPositon(int positon) {
        this.mPositon = positon;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatDay(int statDay) {
        this.statDay = statDay;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten values in a fixed order that the Parcel constructor reads back one for one; a new
     * field must go at the same position in both, or every later read lands on the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.count);
        out.writeString(this.userName);
        out.writeString(this.avatar);
        out.writeInt(this.goodRat);
        out.writeInt(this.replyCount);
        out.writeLong(this.userId);
        out.writeInt(this.statDay);
        out.writeString(this.signature);
        out.writeInt(this.commentCount);
        out.writeString(this.listDate);
    }

    public CommentActiveUserTO(Parcel in) {
        this.count = in.readInt();
        this.userName = in.readString();
        this.avatar = in.readString();
        this.goodRat = in.readInt();
        this.replyCount = in.readInt();
        this.userId = in.readLong();
        this.statDay = in.readInt();
        this.signature = in.readString();
        this.commentCount = in.readInt();
        this.listDate = in.readString();
    }

    /**
     * Android's parcel machinery finds this static field by name to rebuild single instances and
     * arrays.
     */
    public static final Parcelable.Creator<CommentActiveUserTO> CREATOR = new Creator<CommentActiveUserTO>() {

        @Override
        public CommentActiveUserTO createFromParcel(Parcel source) {
            return new CommentActiveUserTO(source);
        }

        @Override
        public CommentActiveUserTO[] newArray(int size) {
            return new CommentActiveUserTO[size];
        }

    };
}
