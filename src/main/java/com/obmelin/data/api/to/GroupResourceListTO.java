/*
 * A paged response whose groups come from the JSON key list into groupList; DGPagerTO's part is
 * parcelled first, then the group list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupResourceListTO extends DGPagerTO<GroupResourceTO> {
    @SerializedName("list")
    private List<GroupResourceTO> groupList;

    public GroupResourceListTO() {
    }

    /**
     * Returns the Type for a List of GroupResourceListTO, that is a JSON array of whole page
     * objects, not of groups.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<GroupResourceListTO>>() {
        }.getType();
    }

    public List<GroupResourceTO> getGroupList() {
        return groupList;
    }

    /**
     * Returns groupList as stored, the same reference as getGroupList, with no empty-list
     * fallback, so callers get null when nothing was set.
     */
    @Override
    public List<GroupResourceTO> getList() {
        return groupList;
    }

    public void setGroupList(List<GroupResourceTO> groupList) {
        this.groupList = groupList;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.groupList);
    }

    /**
     * After super(in) consumes the superclass fields, the groups are read into a new list, so an
     * unparcelled object never has a null groupList.
     */
    public GroupResourceListTO(Parcel in) {
        super(in);
        this.groupList = new ArrayList<>();
        in.readTypedList(this.groupList, GroupResourceTO.CREATOR);
    }

    public static final Parcelable.Creator<GroupResourceListTO> CREATOR =
            new Parcelable.Creator<GroupResourceListTO>() {
        @Override
        public GroupResourceListTO createFromParcel(Parcel source) {
            return new GroupResourceListTO(source);
        }

        @Override
        public GroupResourceListTO[] newArray(int size) {
            return new GroupResourceListTO[size];
        }
    };
}
