/*
 * Holds a page of CommendStrategyTO entries built on DGPagerTO. The list field has no
 * @SerializedName, so Gson binds it by the field name list under its default naming. getList never
 * returns null, and parceling puts the superclass state before the list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommendStrategyListTO extends DGPagerTO<CommendStrategyTO> {


    /**
     * The anonymous TypeToken subclass keeps the List<CommendStrategyListTO> type argument so Gson
     * can parse a JSON array of these pages.
     */
    public static Type getTypeToken() {
        Type type = new TypeToken<List<CommendStrategyListTO>>() {
        }.getType();
        return type;
    }

    private List<CommendStrategyTO> list;

    public CommendStrategyListTO() {}

    @Override
    public List<CommendStrategyTO> getList() {
        // A fresh empty list comes back when list is null, and it is not stored in the field.
        return list == null ? new ArrayList<CommendStrategyTO>() : list;
    }

    public void setList(List<CommendStrategyTO> list) {
        this.list = list;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }


    public static final Creator<CommendStrategyListTO> CREATOR = new Creator<CommendStrategyListTO>() {
        @Override
        public CommendStrategyListTO createFromParcel(Parcel source) {
            return new CommendStrategyListTO(source);
        }

        @Override
        public CommendStrategyListTO[] newArray(int size) {
            return new CommendStrategyListTO[size];
        }
    };

    public CommendStrategyListTO(Parcel parcel) {
        super(parcel);
        // Created first because readTypedList fills a given list; elements come from
        // CommendStrategyTO.CREATOR.
        list = new ArrayList<CommendStrategyTO>();
        parcel.readTypedList(list, CommendStrategyTO.CREATOR);
    }
}
