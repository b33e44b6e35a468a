/*
 * Represents a page of ReviewCommentTO items, taken from the JSON key "list" on top of whatever
 * DGPagerTO holds. In the Parcel the superclass data comes first, then the comment list. The
 * Parcel constructor calls super(in) before reading the list so both sides stay in step. getList
 * and getCommentList return the same field.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReviewCommentListTO extends DGPagerTO<ReviewCommentTO> {

    @SerializedName("list")
    private List<ReviewCommentTO> commentList;


    public ReviewCommentListTO() {
    }

    public ReviewCommentListTO(Parcel in) {
        // Must run first because writeToParcel writes the superclass data before the list.
        super(in);

        // The list is created before the read, so a null list written earlier comes back empty.
        commentList = new ArrayList<>();
        in.readTypedList(commentList, ReviewCommentTO.CREATOR);
    }

    @Override
    public List<ReviewCommentTO> getList() {
        return commentList;
    }

    public static final Parcelable.Creator<ReviewCommentListTO> CREATOR = new Parcelable.Creator<ReviewCommentListTO>() {
        public ReviewCommentListTO createFromParcel(Parcel source) {
            return new ReviewCommentListTO(source);
        }

        public ReviewCommentListTO[] newArray(int size) {
            return new ReviewCommentListTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written after the superclass data, matching the read order in the constructor.
        dest.writeTypedList(commentList);
    }

    public static Type getTypeToken() {
        return new TypeToken<List<ReviewCommentListTO>>() {
        }.getType();
    }

    public List<ReviewCommentTO> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<ReviewCommentTO> commentList) {
        this.commentList = commentList;
    }
}
