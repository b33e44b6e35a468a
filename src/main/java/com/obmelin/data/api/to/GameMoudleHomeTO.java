/*
 * Holds two lists, GamesBigImgTO entries and GameListModuleTO entries, and carries them through a
 * Parcel in that order. The only declared constructor takes a Parcel, so the class has no
 * no-argument constructor, and the getters return the fields as they are, possibly null.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GameMoudleHomeTO implements Parcelable {
    private List<GamesBigImgTO> bigImgModule;
    private List<GameListModuleTO> gameListModule;

    public List<GamesBigImgTO> getBigImgModule() {
        return bigImgModule;
    }

    public List<GameListModuleTO> getGameListModule() {
        return gameListModule;
    }

    public void setBigImgModule(List<GamesBigImgTO> bigImgModule) {
        this.bigImgModule = bigImgModule;
    }

    public void setGameListModule(List<GameListModuleTO> gameListModule) {
        this.gameListModule = gameListModule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // bigImgModule goes first and gameListModule second; the constructor reads them with
        // GamesBigImgTO.CREATOR and then GameListModuleTO.CREATOR, so reordering either side would
        // decode each list with the other's type.
        dest.writeTypedList(this.bigImgModule);
        dest.writeTypedList(this.gameListModule);
    }

    public GameMoudleHomeTO(Parcel in) {
        this.bigImgModule = in.createTypedArrayList(GamesBigImgTO.CREATOR);
        this.gameListModule = in.createTypedArrayList(GameListModuleTO.CREATOR);
    }

    public static final Parcelable.Creator<GameMoudleHomeTO> CREATOR = new Parcelable.Creator<GameMoudleHomeTO>() {
        @Override
        public GameMoudleHomeTO createFromParcel(Parcel source) {
            return new GameMoudleHomeTO(source);
        }

        @Override
        public GameMoudleHomeTO[] newArray(int size) {
            return new GameMoudleHomeTO[size];
        }
    };
}
