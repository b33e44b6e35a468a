/*
 * Holds one auto-popup advertisement that Gson fills from the JSON keys named in each
 * @SerializedName, and that passes between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor walk the same eleven fields in the same order, url first and packageTO
 * last, so adding or reordering a field means changing both together. equals looks at only part of
 * the state, so two entries that differ only in resType, resIcon or packageTO still count as
 * equal.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AdvAutoPopTO implements Parcelable {
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("icon")
    private String icon;
    @SerializedName("resId")
    private long resId;
    @SerializedName("resType")
    private int resType;
    @SerializedName("resName")
    private String resName;
    @SerializedName("resIcon")
    private String resIcon;
    /**
     * Part of equals, unlike resType, resIcon and packageTO, which equals never reads.
     */
    @SerializedName("autoDownload")
    private int autoDownload;
    @SerializedName("packageTO")
    private PackageTO packageTO;


    /**
     * 比较 title, url, icon, resName, resId, startTime, endTime, autoDownload；
     * 字符串为 null 与空串视为相同
     */
    @Override
    public boolean equals(Object o) {
        // A check against the same reference returns before any field is read.
        if(o == this) {
            return true;
        }
        if(o instanceof AdvAutoPopTO) {
            AdvAutoPopTO autoPopTO = (AdvAutoPopTO) o;
            // Each string test passes when TextUtils.equals matches, which covers both sides being
            // null, or when both sides are empty. For example, a title of null against a title of
            // "" fails the first test but passes the second, so only a real text difference
            // returns false.
            if(!(TextUtils.equals(title, autoPopTO.title)
                    || (TextUtils.isEmpty(title) && TextUtils.isEmpty(autoPopTO.title)))) {
                return false;
            }
            if(!(TextUtils.equals(url, autoPopTO.url)
                    || (TextUtils.isEmpty(url) && TextUtils.isEmpty(autoPopTO.url)))) {
                return false;
            }
            if(!(TextUtils.equals(icon, autoPopTO.icon)
                    || (TextUtils.isEmpty(icon) && TextUtils.isEmpty(autoPopTO.icon)))) {
                return false;
            }
            if(!(TextUtils.equals(resName, autoPopTO.resName)
                    || (TextUtils.isEmpty(resName) && TextUtils.isEmpty(autoPopTO.resName)))) {
                return false;
            }
            // The numeric fields are compared by plain value. resType is not compared here.
            if(resId != autoPopTO.resId) {
                return false;
            }
            if(startTime != autoPopTO.startTime) {
                return false;
            }
            if(endTime != autoPopTO.endTime) {
                return false;
            }
            if(autoDownload != autoPopTO.autoDownload) {
                return false;
            }
            return true;
        }

        // Any other type is unequal, and so is null, because instanceof is false for null.
        return false;
    }

    public int getAutoDownload() {
        return autoDownload;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getIcon() {
        return icon;
    }

    public PackageTO getPackageTO() {
        return packageTO;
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

    public int getResType() {
        return resType;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAutoDownload(int autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPackageTO(PackageTO packageTO) {
        this.packageTO = packageTO;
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

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The Parcel constructor reads in exactly this
        // order, and a mismatch shifts every later value into the wrong field.
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.icon);
        dest.writeLong(this.resId);
        dest.writeInt(this.resType);
        dest.writeString(this.resName);
        dest.writeString(this.resIcon);
        dest.writeInt(this.autoDownload);
        // packageTO may be null. Parcel then writes a null marker, and readParcelable returns null
        // on the way back.
        dest.writeParcelable(this.packageTO, 0);
    }

    /**
     * Parcelable needs this so the framework can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<AdvAutoPopTO> CREATOR = new Parcelable.Creator<AdvAutoPopTO>() {
        @Override
        public AdvAutoPopTO createFromParcel(Parcel source) {
            return new AdvAutoPopTO(source);
        }

        @Override
        public AdvAutoPopTO[] newArray(int size) {
            return new AdvAutoPopTO[size];
        }
    };
    /**
     * Every field stays null or zero until a setter or Gson fills it.
     */
    public AdvAutoPopTO() {
    }
    public AdvAutoPopTO(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        // The times are read with readLong to match the writeLong calls.
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.icon = in.readString();
        this.resId = in.readLong();
        this.resType = in.readInt();
        this.resName = in.readString();
        this.resIcon = in.readString();
        this.autoDownload = in.readInt();
        // PackageTO's class loader is passed so its Parcelable class can be resolved while
        // reading.
        this.packageTO = in.readParcelable(PackageTO.class.getClassLoader());
    }
}
