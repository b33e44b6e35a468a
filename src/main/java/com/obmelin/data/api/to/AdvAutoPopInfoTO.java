/*
 * Holds two AdvAutoPopTO entries that Gson fills from the JSON keys adv and newAdv. It parcels
 * them one after the other as nested Parcelables, and either may be null.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdvAutoPopInfoTO implements Parcelable{

	@SerializedName("adv")
	private AdvAutoPopTO adv;

	/**
	 * The Java name newUserAdv differs from its JSON key newAdv. Renaming the field leaves the
	 * JSON mapping unchanged, but removing the annotation would change it.
	 */
	@SerializedName("newAdv")
	private AdvAutoPopTO newUserAdv;

	public AdvAutoPopInfoTO() {
	}

	public AdvAutoPopTO getAdv() {
		return adv;
	}

	public AdvAutoPopTO getNewUserAdv() {
		return newUserAdv;
	}

	public void setAdv(AdvAutoPopTO adv) {
		this.adv = adv;
	}

	public void setNewUserAdv(AdvAutoPopTO newUserAdv) {
		this.newUserAdv = newUserAdv;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// adv goes first and newUserAdv second, each with flag 0 instead of the passed flags. The
		// constructor reads them in the same order.
		dest.writeParcelable(this.adv, 0);
		dest.writeParcelable(this.newUserAdv, 0);
	}

	/**
	 * Both reads use AdvAutoPopTO's class loader. Swapping these two lines would silently swap the
	 * two ads, because they share a type.
	 */
	public AdvAutoPopInfoTO(Parcel in) {
		this.adv = in.readParcelable(AdvAutoPopTO.class.getClassLoader());
		this.newUserAdv = in.readParcelable(AdvAutoPopTO.class.getClassLoader());
	}

	public static final Creator<AdvAutoPopInfoTO> CREATOR = new Creator<AdvAutoPopInfoTO>() {
		@Override
		public AdvAutoPopInfoTO createFromParcel(Parcel source) {
			return new AdvAutoPopInfoTO(source);
		}

		@Override
		public AdvAutoPopInfoTO[] newArray(int size) {
			return new AdvAutoPopInfoTO[size];
		}
	};
}
