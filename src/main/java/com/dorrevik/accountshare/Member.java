package com.dorrevik.accountshare;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile part of an account ("member" in the account JSON), filled by Gson and passed on as a
 * Parcelable inside UserTO.
 */
public class Member implements Parcelable {
    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };
    private String addr;
    private int areaId;
    private String birthday;
    private String city;
    private int gender;
    private int goldCount;
    private String hobby;
    private String icon;
    private int level;
    private String levelName;
    private String nickName;
    private String phoneNum;
    private int pointCount;
    private String signature;
    private String userName;

    public Member() {
    }

    protected Member(Parcel in) {
        addr = in.readString();
        areaId = in.readInt();
        birthday = in.readString();
        city = in.readString();
        gender = in.readInt();
        goldCount = in.readInt();
        hobby = in.readString();
        icon = in.readString();
        level = in.readInt();
        levelName = in.readString();
        nickName = in.readString();
        phoneNum = in.readString();
        pointCount = in.readInt();
        signature = in.readString();
        userName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addr);
        dest.writeInt(areaId);
        dest.writeString(birthday);
        dest.writeString(city);
        dest.writeInt(gender);
        dest.writeInt(goldCount);
        dest.writeString(hobby);
        dest.writeString(icon);
        dest.writeInt(level);
        dest.writeString(levelName);
        dest.writeString(nickName);
        dest.writeString(phoneNum);
        dest.writeInt(pointCount);
        dest.writeString(signature);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddr() { return addr; }
    public void setAddr(String addr) { this.addr = addr; }
    public int getAreaId() { return areaId; }
    public void setAreaId(int areaId) { this.areaId = areaId; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getGoldCount() { return goldCount; }
    public void setGoldCount(int goldCount) { this.goldCount = goldCount; }
    public String getHobby() { return hobby; }
    public void setHobby(String hobby) { this.hobby = hobby; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getLevelName() { return levelName; }
    public void setLevelName(String levelName) { this.levelName = levelName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
    public int getPointCount() { return pointCount; }
    public void setPointCount(int pointCount) { this.pointCount = pointCount; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
