/*
 * A paged list of comment replies: DGPagerTO supplies the paging data, and this class adds the
 * reply list from the JSON key list. Parcelling writes the parent's data first and the list after
 * it, and the Parcel constructor reads them back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PostCommentListReplyTO extends DGPagerTO<PostCommentReplyTO> {

    public PostCommentListReplyTO() {
        super();
    }

    @SerializedName("list")
    private List<PostCommentReplyTO> list;

    @Override
    public List<PostCommentReplyTO> getList() {
        return list;
    }

    public void setList(List<PostCommentReplyTO> list) {
        this.list = list;
    }

    public static final Parcelable.Creator<PostCommentListReplyTO> CREATOR = new Parcelable.Creator<PostCommentListReplyTO>() {
        public PostCommentListReplyTO createFromParcel(Parcel in) {
            return new PostCommentListReplyTO(in);
        }

        public PostCommentListReplyTO[] newArray(int size) {
            return new PostCommentListReplyTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // writeList records each element's type, so readList needs PostCommentReplyTO's class
        // loader to rebuild the entries as Parcelables.
        out.writeList(list);
    }

    public PostCommentListReplyTO(Parcel in) {
        super(in);
        // A new list is created before readList fills it, so after unparceling list is not null,
        // while Gson leaves it null when the key is missing.
        this.list = new ArrayList<PostCommentReplyTO>();
        in.readList(this.list, PostCommentReplyTO.class
                .getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
