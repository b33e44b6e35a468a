package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GamesBigImgTO as the server sends it; fields are named after the JSON keys.
 */
public class GamesBigImgTO implements Parcelable {

    public GamesBigImgTO() {
    }

    /**
     * One module of the big-image banner: its background picture.
     */
    public static class ModuleInfo {
        private String bgImg;

        public String getBgImg() {
            return bgImg;
        }
    }

    protected GamesBigImgTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GamesBigImgTO> CREATOR = new Parcelable.Creator<GamesBigImgTO>() {
        @Override
        public GamesBigImgTO createFromParcel(Parcel source) {
            return new GamesBigImgTO(source);
        }

        @Override
        public GamesBigImgTO[] newArray(int size) {
            return new GamesBigImgTO[size];
        }
    };
}
