/*
 * Bundles the detail of one forum post: its resource and post info as nested Parcelables, four
 * boolean flags and a share link. Gson fills each field from the key named in its annotation,
 * which here matches the field name. Parcelling writes the two nested objects first, then the four
 * flags as bytes, then shareUrl, and the Parcel constructor reads them back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ForumPostDetailTO implements Parcelable {

    @SerializedName("resource")
    private ResourceTO resource;

    @SerializedName("postInfo")
    private ForumPostInfoTO postInfo;

    /**
     * This flag and the three boolean fields after it stay false when their keys are missing from
     * the JSON.
     */
    @SerializedName("isFav")
    private boolean isFav;

    @SerializedName("isTopped")
    private boolean isTopped;

    @SerializedName("isFollow")
    private boolean isFollow;

    @SerializedName("isDeleteAllowed")
    private boolean isDeleteAllowed;

    @SerializedName("shareUrl")
    private String shareUrl;

    public ForumPostInfoTO getPostInfo() {
        return postInfo;
    }

    public ResourceTO getResource() {
        return resource;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isDeleteAllowed() {
        return isDeleteAllowed;
    }

    public boolean isFav() {
        return isFav;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public boolean isTopped() {
        return isTopped;
    }

    public void setDeleteAllowed(boolean deleteAllowed) {
        isDeleteAllowed = deleteAllowed;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setPostInfo(ForumPostInfoTO postInfo) {
        this.postInfo = postInfo;
    }

    public void setResource(ResourceTO resource) {
        this.resource = resource;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTopped(boolean topped) {
        isTopped = topped;
    }

    public static final Creator<ForumPostDetailTO> CREATOR = new Creator<ForumPostDetailTO>() {
        @Override
        public ForumPostDetailTO createFromParcel(Parcel in) {
            return new ForumPostDetailTO(in);
        }

        @Override
        public ForumPostDetailTO[] newArray(int size) {
            return new ForumPostDetailTO[size];
        }
    };
    /**
     * The two nested objects are written with their class names so readParcelable can find each
     * CREATOR; a null resource or postInfo reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.resource, flags);
        dest.writeParcelable(this.postInfo, flags);
        // The flags go out as isFav, isTopped, isFollow, isDeleteAllowed, one byte each with 1 for
        // true. Swapping two of these lines without swapping the matching reads would exchange
        // their values.
        dest.writeByte(isFav ? (byte)1 : 0);
        dest.writeByte(isTopped ? (byte)1 : 0);
        dest.writeByte(isFollow ? (byte)1 : 0);
        dest.writeByte(isDeleteAllowed ? (byte)1 : 0);
        dest.writeString(this.shareUrl);
    }
    /**
     * Reads in write order, passing each nested object's own class loader so its stored class name
     * resolves.
     */
    public ForumPostDetailTO(Parcel in) {
        this.resource = in.readParcelable(ResourceTO.class.getClassLoader());
        this.postInfo = in.readParcelable(ForumPostInfoTO.class.getClassLoader());
        this.isFav = in.readByte() != 0;
        this.isTopped = in.readByte() != 0;
        this.isFollow = in.readByte() != 0;
        this.isDeleteAllowed = in.readByte() != 0;
        this.shareUrl = in.readString();
    }

    public ForumPostDetailTO() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
