/*
 * Wraps one page of game ranking entries on top of DGPagerTO and parcels the superclass part
 * followed by the entry list. getResList swaps a null list for a new empty one, whereas the
 * getList override hands back the raw field, which stays null until Gson or a setter fills it.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentGameRankListTO extends DGPagerTO<CommentGameRankTO> {

    @SerializedName("list")
    private List<CommentGameRankTO> resList;

    public CommentGameRankListTO() {

    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument at run time; the type describes
     * a List of these page objects, not a list of CommentGameRankTO entries.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<CommentGameRankListTO>>() {
        }.getType();
    }

    @Override
    public List<CommentGameRankTO> getList() {
        return resList;
    }

    public List<CommentGameRankTO> getResList() {
        return resList == null ? new ArrayList<CommentGameRankTO>() : resList;
    }

    public void setResList(List<CommentGameRankTO> resList) {
        this.resList = resList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.resList);
    }

    /**
     * Reads the superclass part first, then fills a freshly created list, so the field is never
     * null after unparcelling.
     */
    public CommentGameRankListTO(Parcel in) {
        super(in);
        this.resList = new ArrayList<CommentGameRankTO>();
        in.readTypedList(this.resList, CommentGameRankTO.CREATOR);
    }

    public static final Parcelable.Creator<CommentGameRankListTO> CREATOR = new Creator<CommentGameRankListTO>() {
        @Override
        public CommentGameRankListTO createFromParcel(Parcel source) {
            return new CommentGameRankListTO(source);
        }

        @Override
        public CommentGameRankListTO[] newArray(int size) {
            return new CommentGameRankListTO[size];
        }
    };
}
