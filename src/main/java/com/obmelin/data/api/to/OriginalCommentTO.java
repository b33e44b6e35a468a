package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OriginalCommentTO as the server sends it; fields are named after the JSON keys.
 */
public class OriginalCommentTO implements Parcelable {
    private boolean goodComment;
    private String comment;
    private int type;

    public OriginalCommentTO() {
    }

    public boolean isGoodComment() {
        return goodComment;
    }

    public String getComment() {
        return comment;
    }

    public int getType() {
        return type;
    }

    protected OriginalCommentTO(Parcel in) {
        goodComment = in.readByte() != 0;
        comment = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (goodComment ? 1 : 0));
        dest.writeString(comment);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OriginalCommentTO> CREATOR = new Parcelable.Creator<OriginalCommentTO>() {
        @Override
        public OriginalCommentTO createFromParcel(Parcel source) {
            return new OriginalCommentTO(source);
        }

        @Override
        public OriginalCommentTO[] newArray(int size) {
            return new OriginalCommentTO[size];
        }
    };
}
