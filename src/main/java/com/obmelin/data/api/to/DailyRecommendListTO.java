/*
 * Holds one page of daily recommendation entries, read from the JSON key "list", on top of the
 * paging fields of DGPagerTO, and moves it through a Parcel with the parent's fields first and the
 * list after.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DailyRecommendListTO extends DGPagerTO<SGDailyRecommendTO>{
	@SerializedName("list")
	private List<SGDailyRecommendTO> resList;
	
	@Override
	public List<SGDailyRecommendTO> getList() {
		return resList;
	}
	
	public DailyRecommendListTO (){}

	public DailyRecommendListTO(Parcel in) {
		super(in);
		// The list starts empty and is filled in place, so a null list written by the sender
		// arrives here as an empty list, not null.
		this.resList = new ArrayList<SGDailyRecommendTO>();
		in.readTypedList(resList, SGDailyRecommendTO.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(resList);
	}
	
	public static final Creator<DailyRecommendListTO> CREATOR = new Creator<DailyRecommendListTO>() {
        public DailyRecommendListTO createFromParcel(Parcel source) {
            return new DailyRecommendListTO(source);
        }

        public DailyRecommendListTO[] newArray(int size) {
            return new DailyRecommendListTO[size];
        }
    };

	public List<SGDailyRecommendTO> getResList() {
		// A null field yields a new empty list on each call, so items added to it are not kept;
		// getList returns the raw field instead.
		if (resList == null) return new ArrayList<SGDailyRecommendTO>();
		return resList;
	}

	public void setResList(List<SGDailyRecommendTO> resList) {
		this.resList = resList;
	}
}
