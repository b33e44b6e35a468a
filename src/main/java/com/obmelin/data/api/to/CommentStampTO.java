/*
 * Holds the reward details of one comment stamp as plain fields: a type and name, three integer
 * counts with a unit string for the third, and an activity link with its type. It has no logic
 * beyond getters and setters; the only rule is that writeToParcel and the Parcel constructor
 * handle the eight fields in the same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentStampTO implements Parcelable {

    private int type;
    private String name;
    private int leBean;
    private int gold;
    /**
     * Paired with otherRewardUnit, which gives the unit for this count.
     */
    private int otherRewardNum;
    private String otherRewardUnit;
    private String activityUrl;
    private int activityType;

    /**
     * Leaves all ints at 0 and all strings at null until setters or a reader fill them.
     */
    public CommentStampTO() {

    }

    public int getActivityType() {
        return activityType;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public int getGold() {
        return gold;
    }

    public int getLeBean() {
        return leBean;
    }

    public String getName() {
        return name;
    }

    public int getOtherRewardNum() {
        return otherRewardNum;
    }

    public String getOtherRewardUnit() {
        return otherRewardUnit;
    }

    public int getType() {
        return type;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setLeBean(int leBean) {
        this.leBean = leBean;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherRewardNum(int otherRewardNum) {
        this.otherRewardNum = otherRewardNum;
    }

    public void setOtherRewardUnit(String otherRewardUnit) {
        this.otherRewardUnit = otherRewardUnit;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ints and strings alternate in a fixed order; a reader that swapped leBean and gold would
     * raise no error, since both are ints, but would silently exchange their values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(leBean);
        dest.writeInt(gold);
        dest.writeInt(otherRewardNum);
        dest.writeString(otherRewardUnit);
        dest.writeString(activityUrl);
        dest.writeInt(activityType);
    }

    public static final Creator<CommentStampTO> CREATOR = new Creator<CommentStampTO>() {
        @Override
        public CommentStampTO createFromParcel(Parcel source) {
            return new CommentStampTO(source);
        }

        @Override
        public CommentStampTO[] newArray(int size) {
            return new CommentStampTO[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field; a new field must be added at the same position in both
     * methods.
     */
    public CommentStampTO(Parcel source) {
        type = source.readInt();
        name = source.readString();
        leBean = source.readInt();
        gold = source.readInt();
        otherRewardNum = source.readInt();
        otherRewardUnit = source.readString();
        activityUrl = source.readString();
        activityType = source.readInt();
    }
}
