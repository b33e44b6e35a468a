package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ModifyUserInfoUrlTO extends ResponseTO {

	String gender;

	String birthday;

	String cityAddress;

	String interest;

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCityAddress(String cityAddress) {
		this.cityAddress = cityAddress;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCityAddress() {
		return cityAddress;
	}

	public String getInterest() {
		return interest;
	}

	public static final Parcelable.Creator<ModifyUserInfoUrlTO> CREATOR = new Parcelable.Creator<ModifyUserInfoUrlTO>() {
		public ModifyUserInfoUrlTO createFromParcel(Parcel p) {
			return new ModifyUserInfoUrlTO(p);
		}

		public ModifyUserInfoUrlTO[] newArray(int size) {
			return new ModifyUserInfoUrlTO[size];
		}
	};

	/**
	 * Reads the four strings in the same order writeToParcel writes them. Reordering either side
	 * without the other swaps field values after unparceling.
	 */
	public ModifyUserInfoUrlTO(Parcel p) {
		gender = p.readString();
		birthday = p.readString();
		cityAddress = p.readString();
		interest = p.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gender);
		dest.writeString(birthday);
		dest.writeString(cityAddress);
		dest.writeString(interest);
	}

}
