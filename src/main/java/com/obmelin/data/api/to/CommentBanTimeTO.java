/*
 * Holds a ban time and an integer type and moves them across Android component boundaries as a
 * Parcelable.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentBanTimeTO implements Parcelable {

    private long banTime;
    private int type;

    public CommentBanTimeTO() {
    }

    public long getBanTime() {
        return banTime;
    }

    public int getType() {
        return type;
    }

    public void setBanTime(long banTime) {
        this.banTime = banTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * banTime goes first as a long, then type as an int; the Parcel constructor reads them in that
     * same order, and swapping either side alone would read the long from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.banTime);
        dest.writeInt(this.type);
    }

    public CommentBanTimeTO(Parcel in) {
        this.banTime = in.readLong();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<CommentBanTimeTO> CREATOR = new Creator<CommentBanTimeTO>() {
        @Override
        public CommentBanTimeTO createFromParcel(Parcel source) {
            return new CommentBanTimeTO(source);
        }

        @Override
        public CommentBanTimeTO[] newArray(int size) {
            return new CommentBanTimeTO[size];
        }
    };
}
