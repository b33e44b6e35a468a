/*
 * Wraps one page of daily comment ranking entries on top of DGPagerTO, adding a total count and
 * the entry list. The two list getters differ: getCommentList swaps a null list for a new empty
 * one, while the getList override returns the field as is. The parcel carries the superclass part,
 * then totalCount, then the entries, and the constructor reads them back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentDailyRankListTO extends DGPagerTO<CommentDailyRankTO> {

    @SerializedName("TOTAL_COUNT")
    private int totalCount;

    @SerializedName("list")
    private List<CommentDailyRankTO> commentList;

    public List<CommentDailyRankTO> getCommentList() {
        return commentList == null ? new ArrayList<CommentDailyRankTO>() : commentList;
    }

    @Override
    public List<CommentDailyRankTO> getList() {
        return commentList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCommentList(List<CommentDailyRankTO> commentList) {
        this.commentList = commentList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.totalCount);
        dest.writeTypedList(this.commentList);
    }

    /**
     * The list is created here before readTypedList fills it, so an object rebuilt from a parcel
     * never holds a null list.
     */
    public CommentDailyRankListTO(Parcel in) {
        super(in);
        this.totalCount = in.readInt();
        this.commentList = new ArrayList<CommentDailyRankTO>();
        in.readTypedList(this.commentList, CommentDailyRankTO.CREATOR);
    }

    public static final Parcelable.Creator<CommentDailyRankListTO> CREATOR = new Creator<CommentDailyRankListTO>() {
        @Override
        public CommentDailyRankListTO createFromParcel(Parcel source) {
            return new CommentDailyRankListTO(source);
        }

        @Override
        public CommentDailyRankListTO[] newArray(int size) {
            return new CommentDailyRankListTO[size];
        }
    };
}
