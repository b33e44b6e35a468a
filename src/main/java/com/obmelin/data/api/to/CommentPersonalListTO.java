/*
 * Holds one page of the user's own comments read from the JSON key "list" and hands them to the
 * paging base DGPagerTO through getList. The parcel carries the base class state, then the typed
 * list, read back in the same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 与我相关 （评论了哪些） 评论列表
 */
public class CommentPersonalListTO extends DGPagerTO<CommentPersonalTO> {

    public CommentPersonalListTO() {
    }

    public static Type getTypeToken() {
        return new TypeToken<List<CommentPersonalListTO>>() {
        }.getType();
    }

    @SerializedName("list")
    private List<CommentPersonalTO> commentList;

    /**
     * Unlike the other list holders, this returns the raw field, so it is null when the JSON had
     * no list.
     */
    public List<CommentPersonalTO> getCommentList() {
        return commentList;
    }

    @Override
    public List<CommentPersonalTO> getList() {
        return commentList;
    }

    public void setCommentList(List<CommentPersonalTO> commentList) {
        this.commentList = commentList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(commentList);
    }

    /**
     * After the base class part is read, the list is always a new ArrayList, so it is non-null
     * after a parcel round trip even if it was null before.
     */
    public CommentPersonalListTO(Parcel in) {
        super(in);
        commentList = new ArrayList<>();
        in.readTypedList(commentList, CommentPersonalTO.CREATOR);
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<CommentPersonalListTO> CREATOR = new Parcelable.Creator<CommentPersonalListTO>() {

        @Override
        public CommentPersonalListTO createFromParcel(Parcel source) {
            return new CommentPersonalListTO(source);
        }

        @Override
        public CommentPersonalListTO[] newArray(int size) {
            return new CommentPersonalListTO[size];
        }
    };

}
