/*
 * Carries one review record as a Gson-mapped object that Android can also pass between components
 * as a Parcelable. Each field has a getter and setter, and contents has two setters, one taking a
 * List and one an ArrayList. writeToParcel flattens the fields in a fixed sequence, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same sequence, so
 * the two must stay aligned. The nested lists are flattened and rebuilt through
 * ReviewDimensionTO.CREATOR and ScreenshotTO.CREATOR.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReviewTO implements Parcelable {

    private String msn;
    private String avatarUrl;
    private int identType;
    private int upCnt;
    /**
     * Moved through the Parcel with writeLong and readLong, so changing this type means changing
     * both calls.
     */
    private long createTime;
    private String device;

    private String title;
    private String content;

    /**
     * Holds ReviewDimensionTO items apart from the single content string. It is declared as
     * ArrayList because createTypedArrayList in the Parcel constructor returns one, and a List
     * argument to setContents is cast to it.
     */
    private ArrayList<ReviewDimensionTO> contents;

    private String addOn;

    /**
     * Gson reads this from the JSON key _id, so renaming the field keeps the mapping, while
     * editing the annotation breaks it.
     */
    @SerializedName("_id")
    private int id;

    private int resId;

    private int resType;

    private int resCate;

    /**
     * Also a long in the Parcel: it is written with writeLong right after resCate and read back
     * with readLong in the same position.
     */
    private long mid;

    private int downCnt;

    private int commentCnt;

    private int readCnt;

    private int sevenDayReadCnt;

    private boolean top;

    private boolean allowComment;

    private String auditWom;

    private String auditAddOn;

    /**
     * Kept as a float end to end, with writeFloat on the way out and readFloat on the way in.
     */
    private float grade;

    private int wealth;

    private int happyCoin;

    private int score;

    private int channel;

    private String ip;

    private String iconUrl;

    private String resName;

    private String rejectWom;

    private String rejectAddOn;

    private String resIcon;

    /**
     * Mapped from the JSON key resWomPicTOs, while the accessors expose it as images.
     */
    @SerializedName("resWomPicTOs")
    private ArrayList<ScreenshotTO> images;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getIdentType() {
        return identType;
    }

    public void setIdentType(int identType) {
        this.identType = identType;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public int getResCate() {
        return resCate;
    }

    public void setResCate(int resCate) {
        this.resCate = resCate;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public int getDownCnt() {
        return downCnt;
    }

    public void setDownCnt(int downCnt) {
        this.downCnt = downCnt;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public int getReadCnt() {
        return readCnt;
    }

    public void setReadCnt(int readCnt) {
        this.readCnt = readCnt;
    }

    public int getSevenDayReadCnt() {
        return sevenDayReadCnt;
    }

    public void setSevenDayReadCnt(int sevenDayReadCnt) {
        this.sevenDayReadCnt = sevenDayReadCnt;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public void setAllowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }

    public String getAuditWom() {
        return auditWom;
    }

    public void setAuditWom(String auditWom) {
        this.auditWom = auditWom;
    }

    public String getAuditAddOn() {
        return auditAddOn;
    }

    public void setAuditAddOn(String auditAddOn) {
        this.auditAddOn = auditAddOn;
    }

    public int getWealth() {
        return wealth;
    }

    public void setWealth(int wealth) {
        this.wealth = wealth;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this object. It is null if
     * neither Gson nor setImages supplied one.
     */
    public ArrayList<ScreenshotTO> getImages() {
        return images;
    }

    public void setImages(ArrayList<ScreenshotTO> images) {
        this.images = images;
    }


    public String getMsn() {
        return msn;
    }

    public void setMsn(String msn) {
        this.msn = msn;
    }

    public int getUpCnt() {
        return upCnt;
    }

    public void setUpCnt(int upCnt) {
        this.upCnt = upCnt;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored reference, which is null until Gson, a setter or the Parcel constructor
     * fills it.
     */
    public ArrayList<ReviewDimensionTO> getContents() {
        return contents;
    }

    /**
     * Casts to ArrayList, so the argument must be an ArrayList or null; any other List
     * implementation throws ClassCastException here. Calls whose argument has static type
     * ArrayList bind to the other overload instead.
     */
    public void setContents(List<ReviewDimensionTO> contents) {
        this.contents = (ArrayList<ReviewDimensionTO>) contents;
    }

    public String getAddOn() {
        return addOn;
    }

    public void setAddOn(String addOn) {
        this.addOn = addOn;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getResName() {
        return resName;
    }

    public String getRejectWom() {
        return rejectWom;
    }

    public void setRejectWom(String rejectWom) {
        this.rejectWom = rejectWom;
    }

    public String getRejectAddOn() {
        return rejectAddOn;
    }

    public void setRejectAddOn(String rejectAddOn) {
        this.rejectAddOn = rejectAddOn;
    }

    public float getGrade() {
        return grade;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getHappyCoin() {
        return happyCoin;
    }

    public void setHappyCoin(int happyCoin) {
        this.happyCoin = happyCoin;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Java picks this overload over the List one when the argument's static type is ArrayList, and
     * it stores the reference with no cast.
     */
    public void setContents(ArrayList<ReviewDimensionTO> contents) {
        this.contents = contents;
    }

    public String getResIcon() {
        return resIcon;
    }

    public void setResIcon(String resIcon) {
        this.resIcon = resIcon;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    /**
     * Leaves every field at its Java default (null, 0 or false) until Gson or the setters fill it.
     */
    public ReviewTO() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msn);
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.identType);
        dest.writeInt(this.upCnt);
        dest.writeLong(this.createTime);
        dest.writeString(this.device);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // A null list is written as -1 and read back as null by createTypedArrayList. Otherwise
        // the size goes first, then each element through its own writeToParcel.
        dest.writeTypedList(this.contents);
        dest.writeString(this.addOn);
        dest.writeInt(this.id);
        dest.writeInt(this.resId);
        dest.writeInt(this.resType);
        dest.writeInt(this.resCate);
        dest.writeLong(this.mid);
        dest.writeInt(this.downCnt);
        dest.writeInt(this.commentCnt);
        dest.writeInt(this.readCnt);
        dest.writeInt(this.sevenDayReadCnt);
        // Stored as one byte, 1 for true and 0 for false, and the constructor treats any nonzero
        // byte as true.
        dest.writeByte(top ? (byte) 1 : (byte) 0);
        dest.writeByte(allowComment ? (byte) 1 : (byte) 0);
        dest.writeString(this.auditWom);
        dest.writeString(this.auditAddOn);
        dest.writeFloat(this.grade);
        dest.writeInt(this.wealth);
        dest.writeInt(this.happyCoin);
        dest.writeInt(this.score);
        dest.writeInt(this.channel);
        dest.writeString(this.ip);
        dest.writeString(this.iconUrl);
        dest.writeString(this.resName);
        dest.writeString(this.rejectWom);
        dest.writeString(this.rejectAddOn);
        // Same null handling as contents: -1 for null, otherwise the size and then the elements
        // through ScreenshotTO.
        dest.writeTypedList(this.images);
        dest.writeString(this.resIcon);
    }

    /**
     * Called by CREATOR. Each read must match the type and position of its write; for example, msn
     * and avatarUrl are read as strings, then identType as an int and createTime as a long.
     */
    protected ReviewTO(Parcel in) {
        this.msn = in.readString();
        this.avatarUrl = in.readString();
        this.identType = in.readInt();
        this.upCnt = in.readInt();
        this.createTime = in.readLong();
        this.device = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        // Builds a new ArrayList through ReviewDimensionTO.CREATOR, or yields null when -1 was
        // written for a null list.
        this.contents = in.createTypedArrayList(ReviewDimensionTO.CREATOR);
        this.addOn = in.readString();
        this.id = in.readInt();
        this.resId = in.readInt();
        this.resType = in.readInt();
        this.resCate = in.readInt();
        this.mid = in.readLong();
        this.downCnt = in.readInt();
        this.commentCnt = in.readInt();
        this.readCnt = in.readInt();
        this.sevenDayReadCnt = in.readInt();
        this.top = in.readByte() != 0;
        this.allowComment = in.readByte() != 0;
        this.auditWom = in.readString();
        this.auditAddOn = in.readString();
        this.grade = in.readFloat();
        this.wealth = in.readInt();
        this.happyCoin = in.readInt();
        this.score = in.readInt();
        this.channel = in.readInt();
        this.ip = in.readString();
        this.iconUrl = in.readString();
        this.resName = in.readString();
        this.rejectWom = in.readString();
        this.rejectAddOn = in.readString();
        this.images = in.createTypedArrayList(ScreenshotTO.CREATOR);
        this.resIcon = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR to rebuild instances from a Parcel.
     * newArray returns an array of the given size filled with nulls.
     */
    public static final Creator<ReviewTO> CREATOR = new Creator<ReviewTO>() {
        @Override
        public ReviewTO createFromParcel(Parcel source) {
            return new ReviewTO(source);
        }

        @Override
        public ReviewTO[] newArray(int size) {
            return new ReviewTO[size];
        }
    };
}
