/*
 * Holds one page of ResourcePostTO items on top of the DGPagerTO base. Gson fills list and
 * totalCount from the JSON keys "list" and "totalCount". Parcelling writes the base part, then the
 * list, then totalCount, and the Parcel constructor reads them back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResourceListPostTO extends DGPagerTO<ResourcePostTO> {

	@SerializedName("list")
	private List<ResourcePostTO> list;

	@SerializedName("totalCount")
	private int totalCount;

	/**
	 * Overrides the base class getter so that it returns this class's own list field. That field
	 * can be null until Gson or a setter fills it.
	 */
	@Override
	public List<ResourcePostTO> getList() {
		return list;
	}

	public void setList(List<ResourcePostTO> list) {
		this.list = list;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The superclass fields go first, as the Parcel constructor reads them first via super(in).
		super.writeToParcel(parcel, flags);
		parcel.writeTypedList(this.list);
		parcel.writeInt(this.totalCount);
	}

	public ResourceListPostTO() {
	}

	public ResourceListPostTO(Parcel in) {
        super(in);
		// The list is created before readTypedList fills it. After reading from a Parcel, list is
		// therefore never null, even if null was written.
		this.list = new ArrayList<ResourcePostTO>();
		in.readTypedList(this.list, ResourcePostTO.CREATOR);
		// totalCount is read last, to match its position after the list in writeToParcel.
		this.totalCount = in.readInt();
	}

	public static final Parcelable.Creator<ResourceListPostTO> CREATOR =
			new Parcelable.Creator<ResourceListPostTO>() {
				public ResourceListPostTO createFromParcel(Parcel in) {
					return new ResourceListPostTO(in);
				}

				public ResourceListPostTO[] newArray(int size) {
					return new ResourceListPostTO[size];
				}
			};
}
