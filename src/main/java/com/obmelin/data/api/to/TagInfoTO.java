/*
 * Extends OrderNoTO with a list of tag categories; parceling writes and reads the parent's fields
 * first and the tag list after.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;

import java.util.List;

public class TagInfoTO extends OrderNoTO {

    private List<CategoryTO> tagList;

    public TagInfoTO() {
    }

    public List<CategoryTO> getTagList() {
        return tagList;
    }

    public void setTagList(List<CategoryTO> tagList) {
        this.tagList = tagList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.tagList);
    }

    protected TagInfoTO(Parcel in) {
        super(in);
        this.tagList = in.createTypedArrayList(CategoryTO.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declaring this CREATOR hides the parent's, so readParcelable, guided by the stored class
     * name, rebuilds a TagInfoTO with its tag list rather than a plain OrderNoTO.
     */
    public static final Creator<TagInfoTO> CREATOR = new Creator<TagInfoTO>() {
        @Override
        public TagInfoTO createFromParcel(Parcel source) {
            return new TagInfoTO(source);
        }

        @Override
        public TagInfoTO[] newArray(int size) {
            return new TagInfoTO[size];
        }
    };
}
