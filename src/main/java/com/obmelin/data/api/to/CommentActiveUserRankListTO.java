/*
 * Holds a page of CommentActiveUserTO rank entries plus a total count, built on DGPagerTO. Gson
 * reads the list from JSON key "list" and the count from the upper-case key "TOTAL_COUNT". The
 * only constructor takes a Parcel and reads the superclass state, then totalCount, then the list,
 * matching writeToParcel.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentActiveUserRankListTO extends DGPagerTO<CommentActiveUserTO> {

    @SerializedName("list")
    private List<CommentActiveUserTO> commentList;
    /**
     * The key is TOTAL_COUNT here, not totalCount as in CommUserListTO, so JSON that uses the
     * lower-case key leaves this at 0.
     */
    @SerializedName("TOTAL_COUNT")
    private int totalCount;

    public CommentActiveUserRankListTO(Parcel parcel) {
        super(parcel);
        totalCount = parcel.readInt();

        // Created before reading because readTypedList fills a given list; each entry comes from
        // CommentActiveUserTO.CREATOR.
        commentList = new ArrayList<CommentActiveUserTO>();
        parcel.readTypedList(commentList, CommentActiveUserTO.CREATOR);
    }

    public List<CommentActiveUserTO> getCommentList() {
        // Swaps null for a new empty list that is not stored; getList returns the raw field
        // instead.
        return commentList == null ? new ArrayList<CommentActiveUserTO>() : commentList;
    }

    @Override
    public List<CommentActiveUserTO> getList() {
        return commentList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCommentList(List<CommentActiveUserTO> commentList) {
        this.commentList = commentList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // same order as the Parcel constructor reads
        dest.writeInt(totalCount);
        dest.writeTypedList(commentList);
    }

    /**
     * Rebuilds pages through the Parcel constructor, the only constructor in this class.
     */
    public static final Creator<CommentActiveUserRankListTO> CREATOR = new Creator<CommentActiveUserRankListTO>() {

        @Override
        public CommentActiveUserRankListTO createFromParcel(Parcel source) {
            return new CommentActiveUserRankListTO(source);
        }

        @Override
        public CommentActiveUserRankListTO[] newArray(int size) {
            return new CommentActiveUserRankListTO[size];
        }


    };
}
