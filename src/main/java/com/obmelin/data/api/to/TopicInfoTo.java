/*
 * Holds collect and like counts, the matching flags and a share URL, and parcels them in
 * declaration order. The flags are stored as ints, and isCollected and isLiked turn them into
 * booleans.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicInfoTo implements Parcelable {

    private int collectCnt;

    /**
     * Kept as an int rather than a boolean, and only the value 1 counts as collected in
     * isCollected.
     */
    private int isCollected;

    private int isLiked;

    private int likeCnt;

    private String shareUrl;

    public int getCollectCnt() {
        return collectCnt;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isCollected() {
        // Compares with exactly 1, so 0, 2 or -1 all give false.
        return getIsCollected() == 1;
    }

    public boolean isLiked() {
        // Follows the same rule as isCollected: only an isLiked value of 1 yields true.
        return getIsLiked() == 1;
    }

    public void setCollectCnt(int collectCnt) {
        this.collectCnt = collectCnt;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public static final Creator<TopicInfoTo> CREATOR = new Creator<TopicInfoTo>() {
        @Override
        public TopicInfoTo createFromParcel(Parcel parcel) {
            return new TopicInfoTo(parcel);
        }

        @Override
        public TopicInfoTo[] newArray(int size) {
            return new TopicInfoTo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The counts and flags go out as four ints followed by the string, in the same order the
        // constructor reads them.
        parcel.writeInt(collectCnt);
        parcel.writeInt(isCollected);
        parcel.writeInt(isLiked);
        parcel.writeInt(likeCnt);
        parcel.writeString(shareUrl);
    }

    public TopicInfoTo(Parcel parcel) {
        collectCnt = parcel.readInt();
        isCollected = parcel.readInt();
        isLiked = parcel.readInt();
        likeCnt = parcel.readInt();
        shareUrl = parcel.readString();
    }

}
