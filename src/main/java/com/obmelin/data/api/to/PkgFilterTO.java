/*
 * Pairs a package name with an isGame integer. Gson fills both from matching JSON keys, and the
 * parcel carries them as a string followed by an int.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PkgFilterTO implements Parcelable {
	public String packageName;
	/**
	 * isGame is an int, not a boolean, and it is stored and parcelled unchanged.
	 */
	public int isGame;

	public PkgFilterTO() {
		super();
	}

	public static Type getTypeToken() {
		return new TypeToken<List<PkgFilterTO>>() {
		}.getType();
	}

	public int getIsGame() {
		return isGame;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setIsGame(int isGame) {
		this.isGame = isGame;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is packageName then isGame, which is the order the Parcel constructor reads.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {

		out.writeString(packageName);
		out.writeInt(isGame);

	}

	public static final Parcelable.Creator<PkgFilterTO> CREATOR = new Parcelable.Creator<PkgFilterTO>() {
		public PkgFilterTO createFromParcel(Parcel in) {
			return new PkgFilterTO(in);
		}

		public PkgFilterTO[] newArray(int size) {
			return new PkgFilterTO[size];
		}
	};

	public PkgFilterTO(Parcel in) {
		this.packageName = in.readString();
		this.isGame = in.readInt();

	}

}
