/*
 * Holds a list of GameNoticeTO items from the JSON key "list", next to DGPagerTO's state, and
 * offers a Gson Type for decoding a JSON array of these objects. getGameNoticeList never returns
 * null, while getList returns the raw field. In a Parcel, DGPagerTO's data comes before the list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GameNoticeListTO extends DGPagerTO<GameNoticeTO> {

    @SerializedName("list")
    private List<GameNoticeTO> gameNoticeList;

    public GameNoticeListTO() {
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument List<GameNoticeListTO> at
     * runtime, so Gson can build typed objects rather than maps; each call creates a new Type.
     */
    public static Type getTypeToken() {
        return (new TypeToken<List<GameNoticeListTO>>() {
        }).getType();
    }

    public List<GameNoticeTO> getGameNoticeList() {
        return gameNoticeList == null ? new ArrayList<GameNoticeTO>() : gameNoticeList;
    }

    @Override
    public List<GameNoticeTO> getList() {
        return gameNoticeList;
    }

    public void setGameNoticeList(List<GameNoticeTO> gameNoticeList) {
        this.gameNoticeList = gameNoticeList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.gameNoticeList);
    }

    public GameNoticeListTO(Parcel in) {
        super(in);
        // Because the list exists before readTypedList fills it, the field is never null after
        // unparcelling.
        this.gameNoticeList = new ArrayList<GameNoticeTO>();
        in.readTypedList(this.gameNoticeList, GameNoticeTO.CREATOR);
    }

    public static final Parcelable.Creator<GameNoticeListTO> CREATOR = new Parcelable.Creator<GameNoticeListTO>() {
        @Override
        public GameNoticeListTO createFromParcel(Parcel source) {
            return new GameNoticeListTO(source);
        }

        @Override
        public GameNoticeListTO[] newArray(int size) {
            return new GameNoticeListTO[size];
        }
    };
}
