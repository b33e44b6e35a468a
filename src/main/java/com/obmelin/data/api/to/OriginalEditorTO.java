/*
 * Describes an editor (avatar URL, numeric id, name and Info text) as parsed from JSON and passed
 * between components as a Parcelable. Identity rests solely on editorId: equals, hashCode and
 * toString all use it. Two instances with the same id therefore count as the same editor in sets
 * and maps, whatever their other fields hold.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class OriginalEditorTO implements Parcelable {

	@SerializedName("Icon")
	private String editorAvatar;
	@SerializedName("ID")
	private long editorId;
	@SerializedName("Name")
	private String editorName;
	@SerializedName("Info")
	private String signature;

	public static Type getTypeToken() {
		return new TypeToken<List<OriginalEditorTO>>() {
		}.getType();
	}

	/**
	 * Any other type, including null, gives false; for example two objects with id 7, one with a
	 * name and one without, are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof OriginalEditorTO) {
			OriginalEditorTO ue = (OriginalEditorTO) o;
			if (this.editorId == ue.editorId) {
				return true;
			}
		}
		return false;
	}

	public String getEditorAvatar() {
		return editorAvatar;
	}

	public long getEditorId() {
		return editorId;
	}

	public String getEditorName() {
		return editorName;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * The cast keeps the low 32 bits of the long id, so equal ids always hash alike; distinct ids
	 * can collide, e.g. 4294967301 and 5 both hash to 5, which equals still tells apart.
	 */
	@Override
	public int hashCode() {
		return (int) this.editorId;
	}

	public void setEditorAvatar(String editorAvatar) {
		this.editorAvatar = editorAvatar;
	}

	public void setEditorId(long editorId) {
		this.editorId = editorId;
	}

	public void setEditorName(String editorName) {
		this.editorName = editorName;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Gives only the id as text, e.g. "7", not the name.
	 */
	@Override
	public String toString() {
		return String.valueOf(this.editorId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order string, long, string, string must match the Parcel constructor's reads
		// exactly.
		dest.writeString(this.editorAvatar);
		dest.writeLong(this.editorId);
		dest.writeString(this.editorName);
		dest.writeString(this.signature);
	}

	public OriginalEditorTO() {
	}

	public OriginalEditorTO(Parcel in) {
		this.editorAvatar = in.readString();
		this.editorId = in.readLong();
		this.editorName = in.readString();
		this.signature = in.readString();
	}

	public static final Creator<OriginalEditorTO> CREATOR = new Creator<OriginalEditorTO>() {
		public OriginalEditorTO createFromParcel(Parcel source) {
			return new OriginalEditorTO(source);
		}

		public OriginalEditorTO[] newArray(int size) {
			return new OriginalEditorTO[size];
		}
	};
}
