/*
 * Extends a resource record with the author and metadata of one comment recommending it, mapped
 * from JSON by Gson and passed between Android components as a Parcelable. Parcelling hands the
 * inherited fields to ResourceTO first and then appends ten comment fields, and the Parcel
 * constructor reads them back in exactly that sequence. A SpannableString for display can be
 * attached but is not parcelled. The avatar getter derives a URL from the user id when one is
 * present.
 */
package com.obmelin.data.api.to.recommend;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RmdAppResTO extends ResourceTO {


    public RmdAppResTO() {
    }

    /**
     * super(in) must run first because the parent's fields come before these in the parcel; the
     * ten reads below mirror writeToParcel one for one, and a mismatch would shift every later
     * value.
     */
    public RmdAppResTO(Parcel in) {
        super(in);
        commentUserId = in.readLong();
        commentContent = in.readString();
        commentAvatarUrl = in.readString();
        commentUserName = in.readString();
        commentGoodrate = in.readInt();
        originalType = in.readString();
        commentId = in.readLong();
        commentPublishTime = in.readLong();
        commentDevice = in.readString();
        commentIpAddress = in.readString();
    }

    public static Type getTypeToken() {
        return new TypeToken<List<RmdAppResTO>>() {
        }.getType();
    }

    /**
     * Not written to or read from the parcel, so it is null on an instance rebuilt from a Parcel.
     */
    private SpannableString commentText;

    public SpannableString getCommentText() {
        return commentText;
    }

    public void setCommentText(SpannableString commentText) {
        this.commentText = commentText;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Writes the stored commentAvatarUrl field, not the value getCommentAvatarUrl derives, so
        // the derived URL is recomputed after unparcelling.
        out.writeLong(commentUserId);
        out.writeString(commentContent);
        out.writeString(commentAvatarUrl);
        out.writeString(commentUserName);
        out.writeInt(commentGoodrate);
        out.writeString(originalType);
        out.writeLong(commentId);
        out.writeLong(commentPublishTime);
        out.writeString(commentDevice);
        out.writeString(commentIpAddress);
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<RmdAppResTO> CREATOR = new Parcelable.Creator() {
        public RmdAppResTO createFromParcel(Parcel in) {
            return new RmdAppResTO(in);
        }

        public RmdAppResTO[] newArray(int size) {
            return new RmdAppResTO[size];
        }
    };

    @SerializedName("originalType")
    private String originalType;

    /**
     * The SerializedName values match the field names, which ties the JSON keys to these names
     * even if a Java field is renamed.
     */
    @SerializedName("commentUserId")
    private long commentUserId;
    @SerializedName("commentContent")
    private String commentContent;
    @SerializedName("commentAvatarUrl")
    private String commentAvatarUrl;
    @SerializedName("commentUserName")
    private String commentUserName;
    @SerializedName("commentGoodrate")
    private int commentGoodrate;

    public String getOriginalType() {
        return originalType;
    }

    public void setOriginalType(String originalType) {
        this.originalType = originalType;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentAvatarUrl(String commentAvatarUrl) {
        this.commentAvatarUrl = commentAvatarUrl;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public void setCommentGoodrate(int commentGoodrate) {
        this.commentGoodrate = commentGoodrate;
    }

    @SerializedName("commentId")
    private long commentId;
    @SerializedName("commentPublishTime")
    private long commentPublishTime;
    @SerializedName("commentDevice")
    private String commentDevice;
    @SerializedName("commentIpAddress")
    private String commentIpAddress;

    public long getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(long commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentAvatarUrl() {
        // a known user id takes precedence over the stored avatar URL
        if (commentUserId > 0) {
            return ApiRequests.getAccountShareUrl(String.valueOf(commentUserId));
        }
        return commentAvatarUrl;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public int getCommentGoodrate() {
        return commentGoodrate;
    }

    public String getCommentDevice() {
        return commentDevice;
    }

    public void setCommentDevice(String commentDevice) {
        this.commentDevice = commentDevice;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getCommentPublishTime() {
        return commentPublishTime;
    }

    public void setCommentPublishTime(long commentPublishTime) {
        this.commentPublishTime = commentPublishTime;
    }

    public String getCommentIpAddress() {
        return commentIpAddress;
    }

    public void setCommentIpAddress(String commentIpAddress) {
        this.commentIpAddress = commentIpAddress;
    }
}
