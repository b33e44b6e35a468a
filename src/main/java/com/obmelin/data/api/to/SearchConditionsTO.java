/*
 * Models a search filter condition read from JSON, with a display label, a value, a type and a
 * list of child conditions, so conditions can nest into a tree. The Parcel constructor and
 * writeToParcel share one field order. The child list is written and read recursively through the
 * same CREATOR. The public selected flag is not part of the Parcel data.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchConditionsTO implements Parcelable {
    @SerializedName("key")
    private String label;

    /**
     * Not written to the Parcel, so a copy rebuilt by the Parcel constructor starts with selected
     * set to false.
     */
    public boolean selected;

    @SerializedName("value")
    private String value;

    public static final Parcelable.Creator<SearchConditionsTO> CREATOR = new Parcelable.Creator<SearchConditionsTO>() {

        public SearchConditionsTO createFromParcel(Parcel source) {
            return new SearchConditionsTO(source);
        }

        public SearchConditionsTO[] newArray(int size) {
            return new SearchConditionsTO[size];
        }
    };

    @SerializedName("searchConditionsTOs")
    private List<SearchConditionsTO> listSearchTo;

    /**
     * Gives Gson the generic type List<SearchConditionsTO>, which it needs to deserialize a
     * top-level JSON array of conditions, because a plain class literal carries no element type.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<SearchConditionsTO>>() {
        }.getType();
    }

    @SerializedName("type")
    private int type;

    public SearchConditionsTO() {
    }

    public SearchConditionsTO(Parcel source) {
        label = source.readString();
        value = source.readString();
        listSearchTo = new ArrayList<SearchConditionsTO>();
        // readTypedList calls CREATOR for each child, which runs this constructor again. Nested
        // levels are therefore read depth-first, in the same order writeTypedList wrote them.
        source.readTypedList(listSearchTo, SearchConditionsTO.CREATOR);
        type = source.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Two conditions are equal when label and value match ignoring case, so "Genre"/"RPG" equals
     * "genre"/"rpg". The selected, type and child fields are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SearchConditionsTO) {
            SearchConditionsTO other = (SearchConditionsTO) o;
            if (other.getLabel().equalsIgnoreCase(label)
                    && other.getValue().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public String getLabel() {
        return label;
    }

    public List<SearchConditionsTO> getListSearchTo() {
        return listSearchTo;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setListSearchTo(List<SearchConditionsTO> listSearchTo) {
        this.listSearchTo = listSearchTo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Produces text such as " key Genre ; value RPG ; listSearchTo.size 3" for logging.
        return StringUtils.newBuilder(" key ")
                .append(label).append(" ; value ").append(value)
                .append(" ; listSearchTo.size ").append(listSearchTo.size()).toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
        dest.writeTypedList(listSearchTo);
        dest.writeInt(type);
    }
}
