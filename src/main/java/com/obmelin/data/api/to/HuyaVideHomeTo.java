/*
 * Groups three lists, all channels, daily newest videos and week newest videos, into one
 * Parcelable object. Its only constructor reads from a Parcel, taking the three lists in the order
 * writeToParcel writes them.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HuyaVideHomeTo implements Parcelable {
    private List<HuyaChannel> allHyChannels;
    private List<HuyaVideoTo> dailyNewestVideos;
    private List<HuyaVideoTo> weekNewestVideos;

    /**
     * Each createTypedArrayList reads a count and then that many items with the given CREATOR; a
     * list written as null comes back as null, so the getters may return null.
     */
    public HuyaVideHomeTo(Parcel in) {
        this.allHyChannels = in.createTypedArrayList(HuyaChannel.CREATOR);
        this.dailyNewestVideos = in.createTypedArrayList(HuyaVideoTo.CREATOR);
        this.weekNewestVideos = in.createTypedArrayList(HuyaVideoTo.CREATOR);
    }

    public List<HuyaChannel> getAllHyChannels() {
        return allHyChannels;
    }

    public List<HuyaVideoTo> getDailyNewestVideos() {
        return dailyNewestVideos;
    }

    public List<HuyaVideoTo> getWeekNewestVideos() {
        return weekNewestVideos;
    }

    public void setAllHyChannels(List<HuyaChannel> allHyChannels) {
        this.allHyChannels = allHyChannels;
    }

    public void setDailyNewestVideos(List<HuyaVideoTo> dailyNewestVideos) {
        this.dailyNewestVideos = dailyNewestVideos;
    }

    public void setWeekNewestVideos(List<HuyaVideoTo> weekNewestVideos) {
        this.weekNewestVideos = weekNewestVideos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The channel list must stay first and the daily list before the weekly one to match the
        // constructor's reads; both video lists share one element type, so swapping them would not
        // fail but would mix up their contents.
        dest.writeTypedList(this.allHyChannels);
        dest.writeTypedList(this.dailyNewestVideos);
        dest.writeTypedList(this.weekNewestVideos);
    }

    public static final Parcelable.Creator<HuyaVideHomeTo> CREATOR = new Parcelable.Creator<HuyaVideHomeTo>() {
        @Override
        public HuyaVideHomeTo createFromParcel(Parcel source) {
            return new HuyaVideHomeTo(source);
        }

        @Override
        public HuyaVideHomeTo[] newArray(int size) {
            return new HuyaVideHomeTo[size];
        }
    };
}
