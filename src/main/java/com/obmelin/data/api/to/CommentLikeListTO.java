/*
 * Wraps one page of comment like entries on top of DGPagerTO, parcelling the superclass part and
 * then the entry list in the order the Parcel constructor reads them. getCommentList never returns
 * null, substituting a new empty list, whereas getList returns the field as is.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentLikeListTO extends DGPagerTO<CommentLikeTO> {

    @SerializedName("list")
    private List<CommentLikeTO> commentList;

    public CommentLikeListTO() {

    }

    /**
     * Type for Gson to parse a JSON array of these page objects; the anonymous subclass is what
     * keeps the generic argument after erasure.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<CommentLikeListTO>>() {
        }.getType();
    }

    public List<CommentLikeTO> getCommentList() {
        return commentList == null ? new ArrayList<CommentLikeTO>() : commentList;
    }

    @Override
    public List<CommentLikeTO> getList() {
        return commentList;
    }

    public void setCommentList(List<CommentLikeTO> commentList) {
        this.commentList = commentList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.commentList);
    }

    /**
     * Creating the list before readTypedList fills it leaves a non-null list after unparcelling,
     * even when no entries were written.
     */
    public CommentLikeListTO(Parcel in) {
        super(in);
        this.commentList = new ArrayList<CommentLikeTO>();
        in.readTypedList(this.commentList, CommentLikeTO.CREATOR);
    }

    public static final Parcelable.Creator<CommentLikeListTO> CREATOR = new Creator<CommentLikeListTO>() {
        @Override
        public CommentLikeListTO createFromParcel(Parcel source) {
            return new CommentLikeListTO(source);
        }

        @Override
        public CommentLikeListTO[] newArray(int size) {
            return new CommentLikeListTO[size];
        }
    };
}
