/*
 * Holds avatarUrl, mid and fromNickName for Gson mapping and Parcel transport. There is no Parcel
 * constructor: CREATOR makes an empty instance with the implicit default constructor and assigns
 * the private fields directly, which it may do as a nested class of this type.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReviewWorshipTO implements Parcelable {
    /**
     * The JSON key is fixed at avatarUrl by this annotation, independent of the field's name.
     */
    @SerializedName("avatarUrl")
    private String avatarUrl;
    private long mid;
    private String fromNickName;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeLong(this.mid);
        dest.writeString(this.fromNickName);
    }


    public static final Creator<ReviewWorshipTO> CREATOR = new Creator<ReviewWorshipTO>() {
        @Override
        public ReviewWorshipTO createFromParcel(Parcel source) {
            // Reads string, long, string in exactly the order writeToParcel writes them, so a
            // change to one method needs the same change in the other.
            ReviewWorshipTO reviewWorshipTO = new ReviewWorshipTO();
            reviewWorshipTO.avatarUrl = source.readString();
            reviewWorshipTO.mid = source.readLong();
            reviewWorshipTO.fromNickName = source.readString();
            return reviewWorshipTO;
        }

        @Override
        public ReviewWorshipTO[] newArray(int size) {
            return new ReviewWorshipTO[size];
        }
    };
}
