/*
 * Holds one page of comments read from JSON under "comments", together with the total count under
 * "recordCnt", and plugs into the paging base DGPagerTO through getList. When parcelled, the base
 * class state goes first, then the typed list, then the total.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentListTO extends DGPagerTO<CommentTO> {

    @SerializedName("comments")
    private List<CommentTO> commentList;
    @SerializedName("recordCnt")
    private int mCommentTotalNum;

    public CommentListTO() {
    }

    public static Type getTypeToken() {
        return new TypeToken<List<CommentListTO>>() {
        }.getType();
    }

    /**
     * Never returns null: an absent list becomes a new empty list, so adding to that result does
     * not change this object.
     */
    public List<CommentTO> getCommentList() {
        return commentList == null ? new ArrayList<CommentTO>() : commentList;
    }

    public int getCommentTotalNum() {
        return mCommentTotalNum;
    }

    /**
     * Returns the raw field, which may be null, unlike getCommentList.
     */
    @Override
    public List<CommentTO> getList() {
        return commentList;
    }

    public void setCommentList(List<CommentTO> commentList) {
        this.commentList = commentList;
    }

    public void setCommentTotalNum(int commentTotalNum) {
        this.mCommentTotalNum = commentTotalNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(commentList);
        dest.writeInt(mCommentTotalNum);
    }

    /**
     * super(in) must run first to consume the base class data in the order writeToParcel wrote it;
     * the list is then filled through CommentTO.CREATOR.
     */
    public CommentListTO(Parcel in) {
        super(in);
        commentList = new ArrayList<>();
        in.readTypedList(commentList, CommentTO.CREATOR);
        mCommentTotalNum = in.readInt();
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<CommentListTO> CREATOR = new Parcelable.Creator<CommentListTO>() {
        @Override
        public CommentListTO createFromParcel(Parcel source) {
            return new CommentListTO(source);
        }

        @Override
        public CommentListTO[] newArray(int size) {
            return new CommentListTO[size];
        }
    };
}
