/*
 * Carries search suggestions from JSON, split into vendor entries and resource entries. It passes
 * them through a Parcel as two typed lists, vendors first and then resources.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchSuggestTO implements Parcelable {
    @SerializedName("vendor")
    private List<VendorTO> vendors;

    @SerializedName("resource")
    private List<SearchResouceTO> resources;

    public static final Parcelable.Creator<SearchSuggestTO> CREATOR = new Parcelable.Creator<SearchSuggestTO>() {

        public SearchSuggestTO createFromParcel(Parcel source) {
            return new SearchSuggestTO(source);
        }

        public SearchSuggestTO[] newArray(int size) {
            return new SearchSuggestTO[size];
        }
    };

    /**
     * Returns the Gson type of a single SearchSuggestTO rather than a list, so the JSON is read as
     * one object holding "vendor" and "resource" arrays.
     */
    public static Type getTypeToken() {
        return new TypeToken<SearchSuggestTO>() {}.getType();
    }

    public SearchSuggestTO() {}

    /**
     * Both lists are created before readTypedList fills them through each element's CREATOR, so
     * neither is null after unparcelling. The read order must match writeToParcel.
     */
    public SearchSuggestTO(Parcel source) {
        vendors = new ArrayList<VendorTO>();
        source.readTypedList(vendors, VendorTO.CREATOR);

        resources = new ArrayList<SearchResouceTO>();
        source.readTypedList(resources, SearchResouceTO.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public List<SearchResouceTO> getResources() {
        return resources;
    }

    public List<VendorTO> getVendors() {
        return vendors;
    }

    public void setResources(List<SearchResouceTO> resources) {
        this.resources = resources;
    }

    public void setVendors(List<VendorTO> vendors) {
        this.vendors = vendors;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(vendors);
        dest.writeTypedList(resources);
    }
}
