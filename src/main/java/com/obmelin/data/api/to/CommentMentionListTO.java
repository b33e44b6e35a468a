/*
 * Holds one page of mention comments read from the JSON key "list" and exposes them to the paging
 * base DGPagerTO through getList. The parcel carries the base class state first and the typed list
 * after it, and the Parcel constructor reads them back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentMentionListTO extends DGPagerTO<CommentMentionTO> {
    @SerializedName("list")
    private List<CommentMentionTO> commentList;

    public CommentMentionListTO() {

    }

    public static Type getTypeToken() {
        return new TypeToken<List<CommentMentionListTO>>() {
        }.getType();
    }

    /**
     * Swaps a null list for a new empty one so callers can iterate without a null check; getList
     * below returns the raw field.
     */
    public List<CommentMentionTO> getCommentList() {
        return commentList == null ? new ArrayList<CommentMentionTO>() : commentList;
    }

    @Override
    public List<CommentMentionTO> getList() {
        return commentList;
    }

    public void setCommentList(List<CommentMentionTO> commentList) {
        this.commentList = commentList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(commentList);
    }

    /**
     * Reads the base class part first, then fills a fresh list through CommentMentionTO.CREATOR.
     */
    public CommentMentionListTO(Parcel in) {
        super(in);
        commentList = new ArrayList<>();
        in.readTypedList(commentList, CommentMentionTO.CREATOR);
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<CommentMentionListTO> CREATOR = new Parcelable.Creator<CommentMentionListTO>() {

        @Override
        public CommentMentionListTO createFromParcel(Parcel source) {
            return new CommentMentionListTO(source);
        }

        @Override
        public CommentMentionListTO[] newArray(int size) {
            return new CommentMentionListTO[size];
        }
    };
}
