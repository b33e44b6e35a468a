/*
 * Holds one like on a comment, read from JSON through the @SerializedName keys and passed between
 * Android components as a Parcelable. Identity rests on likeId alone: toString returns it, equals
 * compares toString results and hashCode hashes it, so likes with equal likeId count as the same.
 * The resource id and type are parsed on demand from resourceKey, split on ":" into id then type,
 * and cached in fields that start at -1. Only the twelve serialized fields go through the parcel;
 * originalTO, the cached id and type, and spannableComment come back at their defaults.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import account.LoginUrls;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 与我相关 点过赞 的评论
 */
public class CommentLikeTO implements Parcelable {

    public CommentLikeTO() {
    }

    /**
     * Gives the generic List<CommentLikeTO> type, which a plain class literal cannot express, so a
     * JSON array can be read straight into a typed list.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<CommentLikeTO>>() {
        }.getType();
    }

    /**
     * Two likes match when their toString values, that is their likeId strings, are equal; any
     * other field may differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CommentLikeTO)) {
            return false;
        }
        return this.toString().equals(o.toString());
    }

    // 用于唯一标识一条赞
    @SerializedName("opId")
    private String likeId;

    // 原评论用户的显示名称
    @SerializedName("showName")
    private String commentUserName;

    // 原评论内容
    @SerializedName("comment")
    private String comment;

    // 原评论的时间
    @SerializedName("createdDate")
    private long createdDate;

    // 原评论的ip地址
    @SerializedName("ipAddress")
    private String commentIP;

    // 点赞用户的id
    @SerializedName("tpUser")
    private String likeUserId;

    // 点赞用户的名称
    @SerializedName("tpUname")
    private String likeUserName;

    // 点赞用户的头像地址
    @SerializedName("tpAvatar")
    private String likeUserAvatar;

    // 点赞用户的IP
    @SerializedName("tpIPAddress")
    private String likeUserIP;

    // 原评论的id
    @SerializedName("id")
    private long commentId;

    // 原评论所在的游戏名称
    @SerializedName("rname")
    private String resourceName;

    // 原评论的资源:id:type
    @SerializedName("resourceKey")
    private String resourceKey;

    private OriginalTO originalTO;

    /**
     * -1 marks "not parsed yet"; the getters re-parse on every call while the value is not above
     * 0.
     */
    private long resourceID = -1;
    private long resourceType = -1;
    private static final String RESOURCE_DELIMITER = ":";

    public String getComment() {
        return comment;
    }

    public String getCommentIP() {
        return commentIP;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getLikeId() {
        return likeId;
    }

    /**
     * A positive all-digit likeUserId wins over the stored address: "123" gives the URL built by
     * LoginUrls from that id, while "0", "abc" or an empty id returns likeUserAvatar as received.
     */
    public String getLikeUserAvatar() {
        if (!TextUtils.isEmpty(likeUserId)
                && TextUtils.isDigitsOnly(likeUserId)
                && Long.parseLong(likeUserId) > 0) {
            return LoginUrls.getUserHeadUrl(likeUserId);
        } else {
            return likeUserAvatar;
        }
    }

    public String getLikeUserIP() {
        return likeUserIP;
    }

    public String getLikeUserId() {
        return likeUserId;
    }

    public String getLikeUserName() {
        return likeUserName;
    }

    public OriginalTO getOriginalTO() {
        return originalTO;
    }

    /**
     * With resourceKey "123:4" the split yields ["123","4"] and 123 is cached. A bad first part
     * such as ":4" gives "", the parse throws, the exception is caught and -1 is returned. A key
     * without ":" is never parsed.
     */
    public long getResourceID() {
        if (resourceID > 0) {
            return resourceID;
        }
        if (!TextUtils.isEmpty(resourceKey) && resourceKey.contains(RESOURCE_DELIMITER)) {
            String array[] = resourceKey.split(RESOURCE_DELIMITER);
            try {
                resourceID = Long.valueOf(array[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return resourceID;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    /**
     * The name sent with the like takes priority; an empty one falls back to the title of
     * originalTO, and null results when neither is present.
     */
    public String getResourceName() {
        if (!TextUtils.isEmpty(resourceName)) {
            return resourceName;
        } else if (originalTO != null) {
            return originalTO.getTitle();
        }
        return null;
    }

    /**
     * "123:4" yields 4. For "123:" split drops the trailing empty part, array[1] is out of bounds,
     * the exception is caught and -1 stays.
     */
    public long getResourceType() {
        if (resourceType > 0) {
            return resourceType;
        }
        if (!TextUtils.isEmpty(resourceKey) && resourceKey.contains(RESOURCE_DELIMITER)) {
            String array[] = resourceKey.split(RESOURCE_DELIMITER);
            try {
                resourceType = Long.valueOf(array[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resourceType;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentIP(String commentIP) {
        this.commentIP = commentIP;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

    public void setLikeUserAvatar(String likeUserAvatar) {
        this.likeUserAvatar = likeUserAvatar;
    }

    public void setLikeUserIP(String likeUserIP) {
        this.likeUserIP = likeUserIP;
    }

    public void setLikeUserId(String likeUserId) {
        this.likeUserId = likeUserId;
    }

    public void setLikeUserName(String likeUserName) {
        this.likeUserName = likeUserName;
    }

    public void setOriginalTO(OriginalTO originalTO) {
        this.originalTO = originalTO;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * A display form of comment supplied by the caller; it is neither serialized nor parcelled.
     */
    private SpannableString spannableComment;

    public void setSpannableComment(SpannableString spannableComment) {
        this.spannableComment = spannableComment;
    }

    public SpannableString getSpannableComment() {
        return spannableComment;
    }

    /**
     * Hashes the same likeId that equals compares, so both agree inside hash-based collections.
     */
    @Override
    public int hashCode() {
        return likeId.hashCode();
    }

    @Override
    public String toString() {
        return likeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor below; adding a field means
     * adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(likeId);
        dest.writeString(commentUserName);
        dest.writeString(comment);
        dest.writeLong(createdDate);
        dest.writeString(commentIP);
        dest.writeString(likeUserId);
        dest.writeString(likeUserName);
        dest.writeString(likeUserAvatar);
        dest.writeString(likeUserIP);
        dest.writeLong(commentId);
        dest.writeString(resourceName);
        dest.writeString(resourceKey);
    }

    public static final Creator<CommentLikeTO> CREATOR = new Creator<CommentLikeTO>() {
        @Override
        public CommentLikeTO createFromParcel(Parcel source) {
            return new CommentLikeTO(source);
        }

        @Override
        public CommentLikeTO[] newArray(int size) {
            return new CommentLikeTO[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote; a shift by one field would put each value
     * into the wrong member.
     */
    public CommentLikeTO(Parcel source) {
        likeId = source.readString();
        commentUserName = source.readString();
        comment = source.readString();
        createdDate = source.readLong();
        commentIP = source.readString();
        likeUserId = source.readString();
        likeUserName = source.readString();
        likeUserAvatar = source.readString();
        likeUserIP = source.readString();
        commentId = source.readLong();
        resourceName = source.readString();
        resourceKey = source.readString();
    }

}
