package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * GameListModuleTO as the server sends it; fields are named after the JSON keys.
 */
public class GameListModuleTO implements Parcelable {
    private int type;
    private long categoryTagId;
    private String title;
    private long firCategoryId;
    private long secCategoryId;
    private long id;
    /** The module's games. */
    private List<ResourceTO> list;

    public GameListModuleTO() {
    }

    public int getType() {
        return type;
    }

    public long getCategoryTagId() {
        return categoryTagId;
    }

    public String getTitle() {
        return title;
    }

    public long getFirCategoryId() {
        return firCategoryId;
    }

    public long getSecCategoryId() {
        return secCategoryId;
    }

    public long getId() {
        return id;
    }

    public List<ResourceTO> getList() {
        return list;
    }

    protected GameListModuleTO(Parcel in) {
        type = in.readInt();
        categoryTagId = in.readLong();
        title = in.readString();
        firCategoryId = in.readLong();
        secCategoryId = in.readLong();
        id = in.readLong();
        list = in.createTypedArrayList(ResourceTO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(categoryTagId);
        dest.writeString(title);
        dest.writeLong(firCategoryId);
        dest.writeLong(secCategoryId);
        dest.writeLong(id);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameListModuleTO> CREATOR = new Parcelable.Creator<GameListModuleTO>() {
        @Override
        public GameListModuleTO createFromParcel(Parcel source) {
            return new GameListModuleTO(source);
        }

        @Override
        public GameListModuleTO[] newArray(int size) {
            return new GameListModuleTO[size];
        }
    };
}
