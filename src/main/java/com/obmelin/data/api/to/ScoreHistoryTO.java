/*
 * Holds one score-history record (a resource's overall grade, the user's own grade, a person count
 * and a creation time) and moves it between Android components as a Parcel. writeToParcel and the
 * Parcel constructor form a pair: both handle the same eight fields in the same order, so the
 * fields stay aligned only while the two methods keep that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreHistoryTO implements Parcelable {
    private long createTime;
    private double grade;
    private String icon;
    private String name;
    private int personCnt;
    private long resId;
    private long resType;
    private double userGrade;
    
    /**
     * The Android framework uses this to rebuild instances from a Parcel and to allocate typed
     * arrays; it only delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ScoreHistoryTO> CREATOR = new Parcelable.Creator<ScoreHistoryTO>() {

        public ScoreHistoryTO createFromParcel(Parcel source) {
            return new ScoreHistoryTO(source);
        }

        public ScoreHistoryTO[] newArray(int size) {
            return new ScoreHistoryTO[size];
        }

    };

    public ScoreHistoryTO() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: long, double, string, string, int, long,
     * long, double. A field added to one method must go in at the same position in the other.
     */
    public ScoreHistoryTO(Parcel source) {
        createTime = source.readLong();
        grade = source.readDouble();
        icon = source.readString();
        name = source.readString();
        personCnt = source.readInt();
        resId = source.readLong();
        resType = source.readLong();
        userGrade = source.readDouble();
    }

    public int describeContents() {

        return 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getGrade() {
        return grade;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getPersonCnt() {
        return personCnt;
    }

    public long getResId() {
        return resId;
    }

    public long getResType() {
        return resType;
    }

    public double getUserGrade() {
        return userGrade;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonCnt(int personCnt) {
        this.personCnt = personCnt;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setResType(long resType) {
        this.resType = resType;
    }

    public void setUserGrade(double userGrade) {
        this.userGrade = userGrade;
    }

    /**
     * Strings go through writeString, so a null icon or name comes back as null. The primitive
     * fields have no null state and are 0 on an instance made with the empty constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeDouble(grade);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeInt(personCnt);
        dest.writeLong(resId);
        dest.writeLong(resType);
        dest.writeDouble(userGrade);
    }
}
