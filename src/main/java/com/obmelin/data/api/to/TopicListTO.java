/*
 * Holds a page of TopicTO items, filled from the JSON key "list", on top of the fields inherited
 * from DGPagerTO, and parcels the inherited part first.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TopicListTO extends DGPagerTO<TopicTO> {

    @SerializedName(value = "list")
    private List<TopicTO> resList;

    public TopicListTO() {
    }

    public static Type getTypeToken() {
        // Builds a Gson Type for List<TopicListTO>, because a plain Class cannot carry the generic
        // element type.
        return new TypeToken<List<TopicListTO>>() {
        }.getType();
    }

    @Override
    public List<TopicTO> getList() {
        return resList;
    }

    public List<TopicTO> getResList() {
        // Returns a fresh empty list when nothing was set, so items added to that list are not
        // stored here; getList returns the raw field, which may be null.
        if (resList == null) {
            return new ArrayList<>();
        }
        return resList;
    }

    public void setResList(List<TopicTO> resList) {
        this.resList = resList;
    }

    public static final Parcelable.Creator<TopicListTO> CREATOR = new Parcelable.Creator<TopicListTO>() {
        @Override
        public TopicListTO createFromParcel(Parcel in) {
            return new TopicListTO(in);
        }

        @Override
        public TopicListTO[] newArray(int size) {
            return new TopicListTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(resList);
    }

    public TopicListTO(Parcel in) {
        super(in);
        resList = new ArrayList<>();
        in.readTypedList(resList, TopicTO.CREATOR);
    }
}
