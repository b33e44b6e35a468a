/*
 * Holds one user as received from the server through Gson and passes it between Android components
 * as a Parcelable. JSON keys are mapped by @SerializedName, while firstSpell and isMyFans carry no
 * annotation and are set through setters or restored from a Parcel. The boxed fields can be null,
 * so their getters turn null into 0 or false, and writeToParcel reads them through those getters
 * so it never unboxes a null. Equality, hashing and toString all rest on id alone.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import account.LoginUrls;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Instances are compared, hashed and printed by id only, so two objects for the same user with
 * different counts are equal and collapse to one entry in a HashSet.
 */
public class CommunicationUserTO implements Parcelable {

    public static final int TYPE_COMMENT_EXPERT = 1; //点评达人
    public static final int TYPE_DL_EDITOR = 2;
    public static final int TYPE_GAME_EXPERT = 3;//游戏达人
    public static final int TYPE_STAR_PLAYER = 4;

    @SerializedName("id")
    private Long id;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("photo")
    private String avatar;
    @SerializedName("collectNumber")
    private Long collectNumber;// 蛋石数量
    @SerializedName("friend")
    private Boolean friend;
    @SerializedName("loginName")
    private String loginName;
    @SerializedName("signature")
    private String signature;
    @SerializedName("isFollowed")
    private Boolean isFollowed;

    private String firstSpell;

    private boolean isMyFans;

    @SerializedName("fansNumber")
    private int fansCount; // 被关注

    @SerializedName("playedGameCount")
    private int playedGameCount; // 玩过游戏

    @SerializedName("commentCount")
    private int commentCount;  // 评论数

    public CommunicationUserTO() {
    }

    /**
     * Gives Gson the generic List<CommunicationUserTO> type, which List.class alone cannot carry
     * because of erasure; the anonymous TypeToken subclass keeps the element type.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<CommunicationUserTO>>() {
        }.getType();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof CommunicationUserTO) {
            CommunicationUserTO to = (CommunicationUserTO) obj;
            // Only id is compared, so every other field may differ between equal objects.
            return this.id.equals(to.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Narrows the Long to int, keeping its low 32 bits, so id 5 hashes to 5. Ids that differ
        // only above bit 31 share a hash, and equals still tells them apart. A null id hashes to
        // 0.
        return id == null ? 0 : id.intValue();
    }

    public String getAvatar() {
        // Built from id through LoginUrls and not from the avatar field, so setAvatar has no
        // effect on this result. A null id is passed on as the text "null".
        return LoginUrls.getUserHeadUrl(String.valueOf(id));
    }

    public Long getCollectNumber() {
        // Returns 0 when the server sent no collectNumber, which lets writeToParcel write it as a
        // long without unboxing null.
        return this.collectNumber == null ? 0 : this.collectNumber;
    }


    public int getCommentCount() {
        return commentCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getFirstSpell() {
        return firstSpell;
    }

    public Long getId() {
        return id;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getNickName() {
        // TextUtils.isEmpty treats both null and "" as empty, so a user without a nickname is
        // shown by loginName, which may itself be null.
        if (TextUtils.isEmpty(nickName)) {
            return loginName;
        }
        return nickName;
    }

    public int getPlayedGameCount() {
        return playedGameCount;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isFollowed() {
        // A missing isFollowed flag reads as not followed; isFriend below applies the same rule to
        // friend.
        return this.isFollowed == null ? false : this.isFollowed;
    }

    public boolean isFriend() {
        return this.friend == null ? false : this.friend;
    }

    public boolean isMyFans() {
        return isMyFans;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCollectNumber(long collectNumber) {
        this.collectNumber = collectNumber;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMyFans(boolean myFans) {
        isMyFans = myFans;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPlayedGameCount(int playedGameCount) {
        this.playedGameCount = playedGameCount;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order in CommunicationUserTO(Parcel) must match this write order exactly. id is
     * unboxed here, so a null id throws NullPointerException; a null collectNumber, friend or
     * isFollowed is written as 0 or false.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.nickName);
        parcel.writeString(this.avatar);
        parcel.writeLong(getCollectNumber());
        parcel.writeInt(isFriend() ? 1 : 0);
        parcel.writeString(this.loginName);
        parcel.writeString(this.signature);
        parcel.writeInt(isFollowed() ? 1 : 0);
        parcel.writeString(this.firstSpell);
        parcel.writeInt(this.isMyFans ? 1 : 0);
        parcel.writeInt(getFansCount());
        parcel.writeInt(getPlayedGameCount());
        parcel.writeInt(getCommentCount());
    }


    public CommunicationUserTO(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. Because they come from
        // primitive reads, id, collectNumber, friend and isFollowed are non-null right after this
        // constructor.
        this.id = in.readLong();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.collectNumber = in.readLong();
        // Flags travel as ints with 1 for true, and any other value reads as false.
        this.friend = in.readInt() == 1;
        this.loginName = in.readString();
        this.signature = in.readString();
        this.isFollowed = in.readInt() == 1;
        this.firstSpell = in.readString();
        this.isMyFans = in.readInt() == 1;
        this.setFansCount(in.readInt());
        this.setPlayedGameCount(in.readInt());
        this.setCommentCount(in.readInt());
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<CommunicationUserTO> CREATOR = new Creator<CommunicationUserTO>() {
        @Override
        public CommunicationUserTO createFromParcel(Parcel source) {
            return new CommunicationUserTO(source);
        }

        @Override
        public CommunicationUserTO[] newArray(int size) {
            return new CommunicationUserTO[size];
        }
    };
}
