/*
 * One titled group of resources that Gson can parse in bulk through getTypeToken and that moves
 * through a Parcel, where the title is written before the resource list and read back in the same
 * order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupResourceTO implements Parcelable {
    private List<ResourceTO> resList;
    private String           title;

    public GroupResourceTO() {
    }

    /**
     * Builds the Type for a list of groups, which Gson needs to parse a JSON array of them.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<GroupResourceTO>>() {
        }.getType();
    }

    public List<ResourceTO> getResList() {
        // Falls back to a new empty list when resList is null; changes made to that fallback are
        // not stored.
        return resList != null ? resList : new ArrayList<ResourceTO>();
    }

    public String getTitle() {
        return title;
    }

    public void setResList(List<ResourceTO> resList) {
        this.resList = resList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.resList);
    }

    public GroupResourceTO(Parcel in) {
        this.title = in.readString();
        // The list is created before readTypedList fills it, so it is never null after
        // unparcelling.
        this.resList = new ArrayList<>();
        in.readTypedList(this.resList, ResourceTO.CREATOR);
    }

    public static final Creator<GroupResourceTO> CREATOR = new Creator<GroupResourceTO>() {
        @Override
        public GroupResourceTO createFromParcel(Parcel source) {
            return new GroupResourceTO(source);
        }

        @Override
        public GroupResourceTO[] newArray(int size) {
            return new GroupResourceTO[size];
        }
    };
}
