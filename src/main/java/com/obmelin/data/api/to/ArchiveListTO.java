/*
 * Paged transfer object whose "list" JSON field holds archive entries, and which can be written to
 * a Parcel. The parcel layout is the parent's fields first and then the typed ArchiveTO list. The
 * Parcel constructor reads them back in that same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.obmelin.data.to.ArchiveTO;
public class ArchiveListTO extends DGPagerTO<ArchiveTO> {

    @SerializedName("list")
    private List<ArchiveTO> archviesList;

    @Override
    public List<ArchiveTO> getList() {
        return archviesList;
    }

    public ArchiveListTO() {

    }

    public ArchiveListTO(Parcel in) {
        super(in);
        // The list is allocated first because readTypedList fills an existing list rather than
        // creating one.
        archviesList = new ArrayList<ArchiveTO>();
        in.readTypedList(archviesList, ArchiveTO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(archviesList);
    }

    public static final Creator<ArchiveListTO> CREATOR = new Creator<ArchiveListTO>() {
        public ArchiveListTO createFromParcel(Parcel in) {
            return new ArchiveListTO(in);
        }

        public ArchiveListTO[] newArray(int size) {
            return new ArchiveListTO[size];
        }
    };

    /**
     * Describes a List of ArchiveListTO, not of ArchiveTO, for Gson calls that need the generic
     * type.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<ArchiveListTO>>() {
        }.getType();
    }

	/**
	 * @return the archviesList
	 */
	public List<ArchiveTO> getArchviesList() {
		// When unset, a fresh empty list is returned so callers can iterate without a null check.
		// Adding to that list stores nothing in this object. getList, by contrast, returns the raw
		// field, which may be null.
		if (this.archviesList == null) 
		{
			return new ArrayList<ArchiveTO>();
		}
		return archviesList;
	}

	public void setArchviesList(List<ArchiveTO> archviesList) {
		this.archviesList = archviesList;
	}

}
