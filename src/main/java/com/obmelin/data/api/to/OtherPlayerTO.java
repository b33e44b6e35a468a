/*
 * Holds one other user's id, nickname and photo, filled by Gson or rebuilt from a Parcel.
 * writeToParcel and the parcel constructor use the same order, id then nickname then photo, so the
 * two must change together.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 其他用户
 */

public class OtherPlayerTO implements Parcelable {

    /**
     * Used by Parcel.readTypedList in OtherPlayerListTO to rebuild each entry of a page.
     */
    public static final Parcelable.Creator<OtherPlayerTO> CREATOR = new Parcelable.Creator() {
        public OtherPlayerTO createFromParcel(Parcel source) {
            return new OtherPlayerTO(source);
        }

        public OtherPlayerTO[] newArray(int size) {
            return new OtherPlayerTO[size];
        }
    };

    private long id;
    private String nickName;
    private String photo;

    public OtherPlayerTO() {
    }

    public OtherPlayerTO(Parcel source) {
        id = source.readLong();
        nickName = source.readString();
        photo = source.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nickName);
        dest.writeString(photo);
    }

    /**
     * Gson type for parsing a JSON array of users into a List.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<OtherPlayerTO>>() {
        }.getType();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares only the id, so two entries with id 5 but different nicknames or
        // photos count as the same user; OtherPlayerListTO.addToList relies on this to skip
        // duplicates.
        if (o instanceof OtherPlayerTO) {
            if (id == ((OtherPlayerTO) o).id)
                return true;
            else
                return false;
        } else {
            return false;
        }

    }
}
