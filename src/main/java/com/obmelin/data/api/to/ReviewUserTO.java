/*
 * Carries a user's avatarUrl, mid, msn and follow flag as a Gson-mapped object that Android can
 * pass as a Parcelable. writeToParcel and the Parcel constructor handle the four fields in the
 * same order (string, long, string, byte), and CREATOR builds instances through that constructor.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReviewUserTO implements Parcelable {
    /**
     * The annotation repeats the field name, so the JSON key stays avatarUrl even if the field is
     * renamed.
     */
    @SerializedName("avatarUrl")
    private String avatarUrl;
    private long mid;
    private String msn;
    private boolean isFollow;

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

    public String getMsn() {
        return msn;
    }

    public void setMsn(String msn) {
        this.msn = msn;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeLong(this.mid);
        dest.writeString(this.msn);
        // Written as one byte, 1 or 0, and read back in the constructor as true for any nonzero
        // byte.
        dest.writeByte(isFollow ? (byte) 1 : (byte) 0);
    }

    public ReviewUserTO() {
    }

    protected ReviewUserTO(Parcel in) {
        this.avatarUrl = in.readString();
        this.mid = in.readLong();
        this.msn = in.readString();
        this.isFollow = in.readByte() != 0;
    }

    public static final Creator<ReviewUserTO> CREATOR = new Creator<ReviewUserTO>() {
        @Override
        public ReviewUserTO createFromParcel(Parcel source) {
            return new ReviewUserTO(source);
        }

        @Override
        public ReviewUserTO[] newArray(int size) {
            return new ReviewUserTO[size];
        }
    };
}
