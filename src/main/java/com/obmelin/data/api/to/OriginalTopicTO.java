package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OriginalTopicTO as the server sends it; fields are named after the JSON keys.
 */
public class OriginalTopicTO extends OriginalTO {
    private String categoryName;

    public OriginalTopicTO() {
    }

    public String getCategoryName() {
        return categoryName;
    }

    protected OriginalTopicTO(Parcel in) {
        super(in);
        categoryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(categoryName);
    }

    public static final Parcelable.Creator<OriginalTopicTO> CREATOR = new Parcelable.Creator<OriginalTopicTO>() {
        @Override
        public OriginalTopicTO createFromParcel(Parcel source) {
            return new OriginalTopicTO(source);
        }

        @Override
        public OriginalTopicTO[] newArray(int size) {
            return new OriginalTopicTO[size];
        }
    };
}
