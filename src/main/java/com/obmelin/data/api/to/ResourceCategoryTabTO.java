/*
 * Describes one resource category tab, an int id and a name, which Gson parses and which can be
 * parcelled. getTypeToken lets callers parse a JSON array of tabs in one step.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ResourceCategoryTabTO implements Parcelable {

    public ResourceCategoryTabTO() {
    }

    public static final Creator<ResourceCategoryTabTO> CREATOR = new Creator<ResourceCategoryTabTO>() {
        @Override
        public ResourceCategoryTabTO createFromParcel(Parcel in) {
            return new ResourceCategoryTabTO(in);
        }

        @Override
        public ResourceCategoryTabTO[] newArray(int size) {
            return new ResourceCategoryTabTO[size];
        }
    };
    @SerializedName("categoryTabId")
    private int categoryTabId;

    @SerializedName("categoryTabName")
    private String categoryTabName;

    /**
     * The anonymous TypeToken subclass keeps the generic argument that erasure would drop, so
     * gson.fromJson(json, getTypeToken()) yields a List of ResourceCategoryTabTO. Each call
     * creates a new token object.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<ResourceCategoryTabTO>>() {
        }.getType();
    }

    public int getCategoryTabId() {
        return categoryTabId;
    }

    public void setCategoryTabId(int categoryTabId) {
        this.categoryTabId = categoryTabId;
    }

    public String getCategoryTabName() {
        return categoryTabName;
    }

    public void setCategoryTabName(String categoryTabName) {
        this.categoryTabName = categoryTabName;
    }


    /**
     * Reads the int id and then the name, matching writeToParcel, so both sides must change
     * together if a field is added.
     */
    public ResourceCategoryTabTO(Parcel in) {
        categoryTabId = in.readInt();
        categoryTabName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryTabId);
        dest.writeString(categoryTabName);
    }
}
