package com.obmelin.data.api.to;

import app.core.model.base.GeneralTO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GameAreaNewsTO as the server sends it; fields are named after the JSON keys.
 */
public class GameAreaNewsTO extends GeneralTO implements Parcelable {
    private String title;
    private String content;
    private String date;
    private int views;

    public GameAreaNewsTO() {
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getViews() {
        return views;
    }

    protected GameAreaNewsTO(Parcel in) {
        title = in.readString();
        content = in.readString();
        date = in.readString();
        views = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(date);
        dest.writeInt(views);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameAreaNewsTO> CREATOR = new Parcelable.Creator<GameAreaNewsTO>() {
        @Override
        public GameAreaNewsTO createFromParcel(Parcel source) {
            return new GameAreaNewsTO(source);
        }

        @Override
        public GameAreaNewsTO[] newArray(int size) {
            return new GameAreaNewsTO[size];
        }
    };
}
