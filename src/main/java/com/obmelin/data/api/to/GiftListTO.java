/*
 * Holds a page of gifts: DGPagerTO's own fields plus the gift list from the JSON key "list".
 * Parceling writes the superclass part first and then the list, and the Parcel constructor reads
 * them back in the same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GiftListTO extends DGPagerTO<GiftTO> {

	@SerializedName(value = "list")
	private List<GiftTO> giftList;

	public GiftListTO() {
		super();
	}

	public GiftListTO(Parcel in) {
		super(in);
		// readTypedList fills an existing list, so an empty ArrayList is created first; a list
		// written as null therefore comes back empty rather than null.
		giftList = new ArrayList<GiftTO>();
		in.readTypedList(giftList, GiftTO.CREATOR);
	}

	@Override
	public List<GiftTO> getList() {
		return giftList;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(giftList);
	}

	public static final Parcelable.Creator<GiftListTO> CREATOR = new Parcelable.Creator<GiftListTO>() {
		@Override
		public GiftListTO createFromParcel(Parcel source) {
			return new GiftListTO(source);
		}

		@Override
		public GiftListTO[] newArray(int size) {
			return new GiftListTO[size];
		}
	};

	public static Type getTypeToken() {
		return new TypeToken<List<GiftListTO>>() {
		}.getType();
	}

	public List<GiftTO> getGiftList() {
		// Callers get an empty list instead of null, while getList returns the field unchanged.
		return giftList == null ? new ArrayList<GiftTO>() : giftList;
	}

	public void setGiftList(List<GiftTO> giftList) {
		this.giftList = giftList;
	}

}
