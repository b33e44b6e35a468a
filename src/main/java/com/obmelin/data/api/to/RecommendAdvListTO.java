/*
 * Holds one page of recommended advert entries, read from the JSON key "list", over DGPagerTO's
 * paging fields; parceling writes and reads the parent's fields first and the list after.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdvListTO extends DGPagerTO<RecommendAdvTO>{

	@SerializedName("list")
	private List<RecommendAdvTO> resList;
	
	@Override
	public List<RecommendAdvTO> getList() {
		return resList;
	}
	
	public RecommendAdvListTO (){}

	public RecommendAdvListTO(Parcel in) {
		super(in);
		// A fresh empty list is filled in place, so a null list on the sending side arrives as
		// empty, not null.
		this.resList = new ArrayList<RecommendAdvTO>();
		in.readTypedList(resList, RecommendAdvTO.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(resList);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<RecommendAdvListTO> CREATOR = new Creator<RecommendAdvListTO>() {
        public RecommendAdvListTO createFromParcel(Parcel source) {
            return new RecommendAdvListTO(source);
        }

        public RecommendAdvListTO[] newArray(int size) {
            return new RecommendAdvListTO[size];
        }
    };

	public List<RecommendAdvTO> getResList() {
		// Null yields a new empty list on each call; items added to it are not stored, unlike
		// getList, which returns the raw field.
		if (resList == null) return new ArrayList<RecommendAdvTO>();
		return resList;
	}

	public void setResList(List<RecommendAdvTO> resList) {
		this.resList = resList;
	}
	
}
