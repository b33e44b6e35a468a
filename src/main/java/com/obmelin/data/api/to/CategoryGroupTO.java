package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * CategoryGroupTO as the server sends it; fields are named after the JSON keys.
 */
public class CategoryGroupTO implements Parcelable {
    private List<CategoryTO> categoryList;
    private String title;

    public CategoryGroupTO() {
    }

    public List<CategoryTO> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryTO> categoryList) {
        this.categoryList = categoryList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected CategoryGroupTO(Parcel in) {
        categoryList = in.readArrayList(CategoryGroupTO.class.getClassLoader());
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(categoryList);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CategoryGroupTO> CREATOR = new Parcelable.Creator<CategoryGroupTO>() {
        @Override
        public CategoryGroupTO createFromParcel(Parcel source) {
            return new CategoryGroupTO(source);
        }

        @Override
        public CategoryGroupTO[] newArray(int size) {
            return new CategoryGroupTO[size];
        }
    };
}
