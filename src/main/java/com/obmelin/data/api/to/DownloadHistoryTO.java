/*
 * Holds one download-history record that Gson decodes from JSON and that Android passes between
 * components as a Parcelable. Gson fills the fields directly, and the class offers only getters,
 * so callers can read a decoded record but not change it. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor reads them back in that same order, ending with the
 * nested package list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadHistoryTO implements Parcelable{

    private String categoryName;

    private String content;

    private String extendedInfo;

    private int gradeScore;

    private String id;

    private String icon;

    private long publishTime;

    /**
     * The JSON key refId lands in resId, and the next three annotated fields map refMemo, refName
     * and refType the same way, so renaming these Java fields leaves the wire keys unchanged.
     */
    @SerializedName("refId")
    private int resId;

    @SerializedName("refMemo")
    private String resMemo;

    @SerializedName("refName")
    private String resName;

    @SerializedName("refType")
    private int resType;

    private String userIcon;

    private long userId;

    private String userNickname;

    /**
     * Filled from the JSON key packageTOs and left null when that key is absent.
     */
    @SerializedName("packageTOs")
    private List<PackageTO> packages;
    public DownloadHistoryTO(){

    }
    public String getCategoryName() {
        return categoryName;
    }

    public String getContent() {
        return content;
    }

    public String getExtendedInfo() {
        return extendedInfo;
    }

    public int getGradeScore() {
        return gradeScore;
    }

    public String getIcon(){
        return icon;
    }

    public String getId() {
        return id;
    }

    public List<PackageTO> getPackages() {
        return packages;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getResId() {
        return resId;
    }

    public String getResMemo() {
        return resMemo;
    }

    public String getResName() {
        return resName;
    }

    public int getResType() {
        return resType;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    /**
     * Rebuilds records by delegating to the Parcel constructor; Android finds this field by the
     * name CREATOR.
     */
    public static final Creator<DownloadHistoryTO> CREATOR = new Creator<DownloadHistoryTO>() {
        @Override
        public DownloadHistoryTO createFromParcel(Parcel source) {
            return new DownloadHistoryTO(source);
        }

        @Override
        public DownloadHistoryTO[] newArray(int size) {
            return new DownloadHistoryTO[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The write order here is the read order in the Parcel constructor. Adding, removing or moving
     * a field in only one of them shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryName);
        dest.writeString(this.content);
        dest.writeString(this.extendedInfo);
        dest.writeInt(this.gradeScore);
        dest.writeString(this.id);
        dest.writeString(this.icon);
        dest.writeLong(this.publishTime);
        dest.writeInt(this.resId);
        dest.writeString(this.resMemo);
        dest.writeString(this.resName);
        dest.writeInt(this.resType);
        dest.writeString(this.userIcon);
        dest.writeLong(this.userId);
        dest.writeString(this.userNickname);
        // A null package list is written as a count of -1, and createTypedArrayList then returns
        // null, so null survives the round trip.
        dest.writeTypedList(this.packages);
    }

    public DownloadHistoryTO(Parcel in) {
        this.categoryName = in.readString();
        this.content = in.readString();
        this.extendedInfo = in.readString();
        this.gradeScore = in.readInt();
        this.id = in.readString();
        this.icon = in.readString();
        this.publishTime = in.readLong();
        this.resId = in.readInt();
        this.resMemo = in.readString();
        this.resName = in.readString();
        this.resType = in.readInt();
        this.userIcon = in.readString();
        this.userId = in.readLong();
        this.userNickname = in.readString();
        this.packages = in.createTypedArrayList(PackageTO.CREATOR);
    }
}
