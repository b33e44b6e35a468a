/*
 * Describes one titled block of StrategyAdTO contents together with its display settings (type
 * setting, display count, video-icon flag, link), as read by Gson and carried in a Parcel. The
 * link field moreLink is filled from the JSON key "forwardLink", not from a key matching its name.
 * writeToParcel and the protected Parcel constructor use the same six-step order: title,
 * typeSetting, displayCount, video flag, moreLink, contents. Android rebuilds instances through
 * CREATOR.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceStrategyTO implements Parcelable {

    public static final Parcelable.Creator<ResourceStrategyTO> CREATOR = new Parcelable
            .Creator<ResourceStrategyTO>() {
        @Override
        public ResourceStrategyTO createFromParcel(Parcel source) {
            return new ResourceStrategyTO(source);
        }

        @Override
        public ResourceStrategyTO[] newArray(int size) {
            return new ResourceStrategyTO[size];
        }
    };
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public boolean isVideoIconShow() {
        return isVideoIconShow;
    }

    public String getMoreLink() {
        return moreLink;
    }

    @SerializedName("typeSetting")
    private int typeSetting;
    @SerializedName("displayCount")
    private int displayCount;
    /**
     * The annotation fixes the JSON key, so renaming the field does not change parsing.
     */
    @SerializedName("isVideoIconShow")
    private boolean isVideoIconShow;
    /**
     * JSON key "forwardLink" maps to this field. getMoreLink therefore returns the forward link.
     */
    @SerializedName("forwardLink")
    private String moreLink;
    @SerializedName("contents")
    private List<StrategyAdTO> contents;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public void setVideoIconShow(boolean videoIconShow) {
        isVideoIconShow = videoIconShow;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public int getTypeSetting() {
        return typeSetting;
    }

    public void setTypeSetting(int typeSetting) {
        this.typeSetting = typeSetting;
    }

    public List<StrategyAdTO> getContents() {
        // May be null when the JSON has no "contents" key or when a null list was parcelled.
        return contents;
    }

    public void setContents(List<StrategyAdTO> contents) {
        this.contents = contents;
    }

    public ResourceStrategyTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.typeSetting);
        dest.writeInt(this.displayCount);
        // The boolean is stored as a single byte, 1 or 0. The reader treats any non-zero byte as
        // true.
        dest.writeByte(isVideoIconShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.moreLink);
        dest.writeTypedList(this.contents);
    }

    /**
     * Protected, so outside code rebuilds instances through CREATOR. Each read must line up with
     * the matching write in writeToParcel.
     */
    protected ResourceStrategyTO(Parcel in) {
        this.title = in.readString();
        this.typeSetting = in.readInt();
        this.displayCount = in.readInt();
        this.isVideoIconShow = in.readByte() != 0;
        this.moreLink = in.readString();
        // createTypedArrayList returns null when a null list was written, so contents keeps its
        // null state through the round trip.
        this.contents = in.createTypedArrayList(StrategyAdTO.CREATOR);
    }
}
