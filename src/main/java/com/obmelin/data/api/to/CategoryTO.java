package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * CategoryTO as the server sends it; fields are named after the JSON keys.
 */
public class CategoryTO implements Parcelable {
    private String name;
    private Long id;
    private boolean special;
    private int type;
    private List<CategoryTO> subCategoryList;
    private int itemCnt;
    private List<CategoryDemoGameTO> gameList;
    private String iconUrl;

    public CategoryTO() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isSpecial() {
        return special;
    }

    public int getType() {
        return type;
    }

    public List<CategoryTO> getSubCategoryList() {
        return subCategoryList;
    }

    public int getItemCnt() {
        return itemCnt;
    }

    public List<CategoryDemoGameTO> getGameList() {
        return gameList;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubCategoryList(List<CategoryTO> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }

    public void setItemCnt(int itemCnt) {
        this.itemCnt = itemCnt;
    }

    public void setGameList(List<CategoryDemoGameTO> gameList) {
        this.gameList = gameList;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    protected CategoryTO(Parcel in) {
        name = in.readString();
        id = (Long) in.readValue(CategoryTO.class.getClassLoader());
        special = in.readByte() != 0;
        type = in.readInt();
        subCategoryList = in.readArrayList(CategoryTO.class.getClassLoader());
        itemCnt = in.readInt();
        gameList = in.readArrayList(CategoryTO.class.getClassLoader());
        iconUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeValue(id);
        dest.writeByte((byte) (special ? 1 : 0));
        dest.writeInt(type);
        dest.writeList(subCategoryList);
        dest.writeInt(itemCnt);
        dest.writeList(gameList);
        dest.writeString(iconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CategoryTO> CREATOR = new Parcelable.Creator<CategoryTO>() {
        @Override
        public CategoryTO createFromParcel(Parcel source) {
            return new CategoryTO(source);
        }

        @Override
        public CategoryTO[] newArray(int size) {
            return new CategoryTO[size];
        }
    };
}
