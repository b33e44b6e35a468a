/*
 * Carries a notice string, a game id and a result code from an API response. It is Parcelable so
 * it can be passed between Android components, and it offers a Gson type token for lists of it.
 */
package com.obmelin.data.api.to.moyoyo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GoodsPortTO implements Parcelable {

    private String notice;
    private int gameId;
    private int resultCode;


    public GoodsPortTO() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order is notice, gameId, resultCode, and the Parcel constructor must read the two ints
     * in the same order, because swapping them would silently exchange gameId and resultCode.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(notice);
        out.writeInt(gameId);
        out.writeInt(resultCode);
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<GoodsPortTO> CREATOR = new Parcelable.Creator() {
        public GoodsPortTO createFromParcel(Parcel in) {
            return new GoodsPortTO(in);
        }

        public GoodsPortTO[] newArray(int size) {
            return new GoodsPortTO[size];
        }
    };

    public GoodsPortTO(Parcel in) {
        notice = in.readString();
        gameId = in.readInt();
        resultCode = in.readInt();
    }

    public static Type getTypeToken() {
        return new TypeToken<List<GoodsPortTO>>() {
        }.getType();
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
