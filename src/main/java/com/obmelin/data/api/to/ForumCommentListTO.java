/*
 * Holds one page of forum comments plus a total count decoded from totalCount, layered on the
 * pager base. Parcelling writes the base state, then the comment list, then totalCount, and the
 * Parcel constructor reads them back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ForumCommentListTO extends DGPagerTO<ForumCommentTO> {
    @SerializedName("list")
    private List<ForumCommentTO> list;
    @SerializedName("totalCount")
    private int totalCount;
    public ForumCommentListTO() {
    }

    public List<ForumCommentTO> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setList(List<ForumCommentTO> list) {
        this.list = list;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public static final Parcelable.Creator<ForumCommentListTO> CREATOR = new Parcelable.Creator<ForumCommentListTO>() {
        @Override
        public ForumCommentListTO createFromParcel(Parcel in) {
            return new ForumCommentListTO(in);
        }

        @Override
        public ForumCommentListTO[] newArray(int size) {
            return new ForumCommentListTO[size];
        }
    };

    public ForumCommentListTO(Parcel in) {
        super(in);
        list = new ArrayList<ForumCommentTO>();
        // readList rebuilds each element from the type tag that writeList stored, using the class
        // loader of ForumCommentTO to find its CREATOR. The list starts empty here, so it is
        // non-null afterwards.
        in.readList(list,ForumCommentTO.class.getClassLoader());
        totalCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(list);
        dest.writeInt(totalCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
