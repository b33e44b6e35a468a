package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CommendStrategyTO as the server sends it; fields are named after the JSON keys.
 */
public class CommendStrategyTO implements Parcelable {
    private String content;
    private String title;

    public CommendStrategyTO() {
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    protected CommendStrategyTO(Parcel in) {
        content = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CommendStrategyTO> CREATOR = new Parcelable.Creator<CommendStrategyTO>() {
        @Override
        public CommendStrategyTO createFromParcel(Parcel source) {
            return new CommendStrategyTO(source);
        }

        @Override
        public CommendStrategyTO[] newArray(int size) {
            return new CommendStrategyTO[size];
        }
    };
}
