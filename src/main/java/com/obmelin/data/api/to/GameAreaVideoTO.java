package com.obmelin.data.api.to;

import app.core.model.base.GeneralTO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GameAreaVideoTO as the server sends it; fields are named after the JSON keys.
 */
public class GameAreaVideoTO extends GeneralTO implements Parcelable {
    private String forwardLink;
    private String img;
    private String title;
    private String date;
    private String views;

    public GameAreaVideoTO() {
    }

    public String getForwardLink() {
        return forwardLink;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getViews() {
        return views;
    }

    protected GameAreaVideoTO(Parcel in) {
        forwardLink = in.readString();
        img = in.readString();
        title = in.readString();
        date = in.readString();
        views = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(forwardLink);
        dest.writeString(img);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(views);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameAreaVideoTO> CREATOR = new Parcelable.Creator<GameAreaVideoTO>() {
        @Override
        public GameAreaVideoTO createFromParcel(Parcel source) {
            return new GameAreaVideoTO(source);
        }

        @Override
        public GameAreaVideoTO[] newArray(int size) {
            return new GameAreaVideoTO[size];
        }
    };
}
