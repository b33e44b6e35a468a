/*
 * Extends ResourceTO with a count of added comments and a ranking date for one game in a ranking.
 * Its statistics time is not the stored date: getStatTime turns the inherited publish date into a
 * string, while setStatTime stores into listDate, which only getListDate returns. Of the fields
 * declared here, only addCommentCnt carries a JSON key annotation.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 热门游戏排行榜
 */
public class CommentGameRankTO extends ResourceTO implements IStatTime {

    @SerializedName("addCommentCnt")
    private int addCommentCnt;

    private String listDate;

    private int positon;

    public int getAddCommentCnt() {
        return addCommentCnt;
    }

    public String getListDate() {
        return listDate;
    }

    public int getPositon() {
        return positon;
    }

    @Override
    public String getStatTime() {
        return String.valueOf(getPublishDate());
    }

    public void setAddCommentCnt(int addCommentCnt) {
        this.addCommentCnt = addCommentCnt;
    }

    public void setListDate(String listDate) {
        this.listDate = listDate;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }

    @Override
    public void setStatTime(String date) {
        setListDate(date);
    }

    /**
     * Superclass fields go first, then listDate and addCommentCnt, the order the constructor
     * reads; positon is not written, so it reads back as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.listDate);
        dest.writeInt(this.addCommentCnt);
    }

    /**
     * Reads the superclass part of the parcel first, so the next reads start at listDate.
     */
    public CommentGameRankTO(Parcel in) {
        super(in);
        this.listDate = in.readString();
        this.addCommentCnt = in.readInt();
    }

    public static final Parcelable.Creator<CommentGameRankTO> CREATOR = new Creator<CommentGameRankTO>() {
        @Override
        public CommentGameRankTO createFromParcel(Parcel source) {
            return new CommentGameRankTO(source);
        }

        @Override
        public CommentGameRankTO[] newArray(int size) {
            return new CommentGameRankTO[size];
        }
    };
}
