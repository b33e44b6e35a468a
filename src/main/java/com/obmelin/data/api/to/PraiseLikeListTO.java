/*
 * Holds a page of praise or like entries read from the JSON key "details", on top of DGPagerTO's
 * fields. Parceling writes the superclass part first and then the typed list, and the Parcel
 * constructor reads them in the same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class PraiseLikeListTO extends DGPagerTO<PraiseLikeTO> {

	@SerializedName(value = "details")
	private List<PraiseLikeTO> praiseLikeList;

	public PraiseLikeListTO() {
		super();
	}

	public PraiseLikeListTO(Parcel in) {
		super(in);
		// readTypedList fills an existing list, so the list is created through the setter first; a
		// list written as null comes back empty.
		setPraiseLikeList(new ArrayList<PraiseLikeTO>());
		in.readTypedList(praiseLikeList, PraiseLikeTO.CREATOR);
	}

	public static final Parcelable.Creator<PraiseLikeListTO> CREATOR = new Parcelable.Creator<PraiseLikeListTO>() {
		@Override
		public PraiseLikeListTO createFromParcel(Parcel source) {
			return new PraiseLikeListTO(source);
		}

		@Override
		public PraiseLikeListTO[] newArray(int size) {
			return new PraiseLikeListTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(praiseLikeList);
	}

	@Override
	public List<PraiseLikeTO> getList() {
		// getList and getPraiseLikeList return the same field, which is null when the JSON has no
		// "details" key.
		return praiseLikeList;
	}

	public List<PraiseLikeTO> getPraiseLikeList() {
		return praiseLikeList;
	}

	public void setPraiseLikeList(List<PraiseLikeTO> praiseLikeList) {
		this.praiseLikeList = praiseLikeList;
	}

}
