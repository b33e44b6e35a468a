/*
 * Wraps one page of ActionTO entries on top of DGPagerTO and serves them through getList. It
 * parcels the superclass state first and then the list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActionListTO extends DGPagerTO<ActionTO> {

	/**
	 * Gson fills this field from the JSON key list rather than from a key matching the field name.
	 */
	@SerializedName("list")
	private List<ActionTO> actionList;

	public ActionListTO() {
	}

	/**
	 * Returns a fresh empty list when none is set. That list is not stored, so anything added to
	 * it is lost.
	 */
	public List<ActionTO> getActionList() {
		if (actionList == null) {
			return new ArrayList<>();
		}
		return actionList;
	}

	/**
	 * Unlike getActionList, this returns the raw field and can return null.
	 */
	@Override
	public List<ActionTO> getList() {
		return actionList;
	}

	public void setActionList(List<ActionTO> actionList) {
		this.actionList = actionList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(this.actionList);
	}

	/**
	 * Reads the superclass data first, then fills a new ArrayList using ActionTO's class loader so
	 * the Parcelable items can be rebuilt.
	 */
	public ActionListTO(Parcel in) {
		super(in);
		this.actionList = new ArrayList<ActionTO>();
		in.readList(this.actionList, ActionTO.class.getClassLoader());
	}

	public static final Parcelable.Creator<ActionListTO> CREATOR = new Parcelable.Creator<ActionListTO>() {
		@Override
		public ActionListTO createFromParcel(Parcel source) {
			return new ActionListTO(source);
		}

		@Override
		public ActionListTO[] newArray(int size) {
			return new ActionListTO[size];
		}
	};
}
