/*
 * Holds one page of favourited news items with a total count, parsed by Gson, passed as a
 * Parcelable and exposed through the Pageable interface. Paging rests only on the size of the item
 * list: getCurrentPage reports 0, and hasNextPage compares the list size with a fixed page size.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OriginalFavListTO implements Parcelable, Pageable<OriginalFavNewsTO> {

	@SerializedName("TotalNum")
	private int totalNum;
	@SerializedName("Items")
	private List<OriginalFavNewsTO> items;

	/**
	 * Describes a list of OriginalFavNewsTO elements rather than of this class, so it suits a bare
	 * JSON array of favourite items.
	 */
	public static Type getTypeToken() {
		return new TypeToken<List<OriginalFavNewsTO>>() {
		}.getType();
	}

	public List<OriginalFavNewsTO> getItems() {
		return items;
	}

	@Override
	public int getCurrentPage() {
		return 0;
	}

	@Override
	public List<OriginalFavNewsTO> getList() {
		return items;
	}

	public int getTotalNum() {
		return totalNum;
	}

	/**
	 * With 20 or more items this gives true, with 19 it gives false, and a null list gives false;
	 * totalNum plays no part.
	 */
	@Override
	public boolean hasNextPage() {
		// a full page of 20 items means more may follow
		return items != null && items.size() >= 20;
	}

	public void setItems(List<OriginalFavNewsTO> items) {
		this.items = items;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Goes through the getters; the order, totalNum then items, must match the constructor
		// below.
		dest.writeInt(this.getTotalNum());
		dest.writeTypedList(this.getItems());
	}

	public OriginalFavListTO() {
	}

	public OriginalFavListTO(Parcel in) {
		this.setTotalNum(in.readInt());
		// A fresh mutable list is set before readTypedList fills it through getItems; a list
		// written as null reads back empty.
		this.setItems(new ArrayList<OriginalFavNewsTO>());
		in.readTypedList(this.getItems(), OriginalFavNewsTO.CREATOR);
	}

	public static final Creator<OriginalFavListTO> CREATOR = new Creator<OriginalFavListTO>() {
		public OriginalFavListTO createFromParcel(Parcel source) {
			return new OriginalFavListTO(source);
		}

		public OriginalFavListTO[] newArray(int size) {
			return new OriginalFavListTO[size];
		}
	};
}
