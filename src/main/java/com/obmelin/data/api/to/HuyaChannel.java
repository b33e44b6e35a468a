/*
 * Describes one channel and the resource it links to, with plain getters and setters and no checks
 * on values. For Parcel transport, writeToParcel and the Parcel constructor handle the seven
 * fields in one shared order: the two channel strings, resCate, resIcon, resId, resName, then
 * showCate. The only derived value is isMobileGame, computed from showCate.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class HuyaChannel implements Parcelable {
    private String hyChannel;
    private String hyChannelName;
    private int     resCate;
    private String resIcon;
    private long resId;
    private String resName;
    private int     showCate;

    public HuyaChannel() {
    }

    public String getHyChannel() {
        return hyChannel;
    }

    public String getHyChannelName() {
        return hyChannelName;
    }

    public int getResCate() {
        return resCate;
    }

    public String getResIcon() {
        return resIcon;
    }

    public long getResId() {
        return resId;
    }

    public String getResName() {
        return resName;
    }

    public int getShowCate() {
        return showCate;
    }

    /**
     * True only when showCate is exactly 1: showCate 1 gives true, while 0, 2 or any other value
     * gives false.
     */
    public boolean isMobileGame() {
        return showCate == 1;
    }

    public void setHyChannel(String hyChannel) {
        this.hyChannel = hyChannel;
    }

    public void setHyChannelName(String hyChannelName) {
        this.hyChannelName = hyChannelName;
    }

    public void setResCate(int resCate) {
        this.resCate = resCate;
    }

    public void setResIcon(String resIcon) {
        this.resIcon = resIcon;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setShowCate(int showCate) {
        this.showCate = showCate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hyChannel);
        dest.writeString(this.hyChannelName);
        dest.writeInt(this.resCate);
        dest.writeString(this.resIcon);
        // resId is a long, so it must be read back with readLong; reading it as an int would
        // misalign every later field.
        dest.writeLong(this.resId);
        dest.writeString(this.resName);
        dest.writeInt(this.showCate);
    }

    /**
     * Reads the fields back in the same order and types as writeToParcel; any change to one method
     * must be mirrored in the other.
     */
    public HuyaChannel(Parcel in) {
        this.hyChannel = in.readString();
        this.hyChannelName = in.readString();
        this.resCate = in.readInt();
        this.resIcon = in.readString();
        this.resId = in.readLong();
        this.resName = in.readString();
        this.showCate = in.readInt();
    }

    public static final Parcelable.Creator<HuyaChannel> CREATOR = new Parcelable.Creator<HuyaChannel>() {
        @Override
        public HuyaChannel createFromParcel(Parcel source) {
            return new HuyaChannel(source);
        }

        @Override
        public HuyaChannel[] newArray(int size) {
            return new HuyaChannel[size];
        }
    };
}
