/*
 * Represents one page of recommendation entries taken from the JSON list key, with DGPagerTO
 * supplying the paging state. It parcels the superclass state first and the recommendation list
 * after it, and reads both back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OriginalRecommendListTO extends DGPagerTO<OriginalRecommendTo> {
	@SerializedName("list")
	private List<OriginalRecommendTo> recommends;

	@Override
	public List<OriginalRecommendTo> getList() {
		return recommends;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(this.recommends);
	}

	public OriginalRecommendListTO() {
	}

	public OriginalRecommendListTO(Parcel in) {
		super(in);
		// createTypedArrayList reads a list written as null back as null, so getList can return
		// null here.
		this.recommends = in.createTypedArrayList(OriginalRecommendTo.CREATOR);
	}

	public static final Parcelable.Creator<OriginalRecommendListTO> CREATOR = new Parcelable.Creator<OriginalRecommendListTO>() {
		public OriginalRecommendListTO createFromParcel(Parcel source) {
			return new OriginalRecommendListTO(source);
		}

		public OriginalRecommendListTO[] newArray(int size) {
			return new OriginalRecommendListTO[size];
		}
	};

    @Override
    public int describeContents() {
        return 0;
    }
}
