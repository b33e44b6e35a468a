/*
 * Holds one server response status so it can be read after JSON parsing and passed between Android
 * components. Gson fills errorCode, errorMsg and the nested GTVerify from the "code", "msg" and
 * "gt_verify" keys, while realCode has no JSON key and is set only through its setter. Both
 * classes implement Parcelable by hand, so each one's writeToParcel and its Parcel constructor
 * must list fields in the same order.
 */
package com.dorrevik.accountshare.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResTO implements Parcelable {
	@SerializedName(value = "code")
	private int errorCode;
	@SerializedName(value = "msg")
	private String errorMsg;
	// 极验验证所需
	@SerializedName(value = "gt_verify")
	private GTVerify gtVerify;
	// 需单独设置的实际状态码
	private int realCode;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public GTVerify getGtVerify() {
		return gtVerify;
	}

	public int getRealCode() {
		return realCode;
	}

	/**
	 * Any code other than 200 counts as an error, including 0, which is what errorCode stays at
	 * when the JSON had no "code" key.
	 */
	public boolean hasError() {
		return errorCode != 200;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setRealCode(int realCode) {
		this.realCode = realCode;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(errorCode);
		dest.writeString(errorMsg);
		// writeParcelable records the nested object's class along with its fields, so a null
		// gtVerify is written too and reads back as null.
		dest.writeParcelable(gtVerify, flags);
		dest.writeInt(realCode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ResTO() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them: errorCode, errorMsg, gtVerify,
	 * realCode; changing one side without the other shifts every later value.
	 */
	public ResTO(Parcel in) {
		errorCode = in.readInt();
		errorMsg = in.readString();
		gtVerify = in.readParcelable(ResTO.class.getClassLoader());
		realCode = in.readInt();
	}

	public static final Parcelable.Creator<ResTO> CREATOR = new Parcelable.Creator<ResTO>() {
		public ResTO createFromParcel(Parcel in) {
			return new ResTO(in);
		}

		public ResTO[] newArray(int size) {
			return new ResTO[size];
		}
	};

	/**
	 * Nested holder for the three "gt_verify" values; it has getters only, so its fields come from
	 * Gson or from a Parcel.
	 */
	public static class GTVerify implements Parcelable {
		@SerializedName(value = "gt")
		private String gt;
		@SerializedName(value = "challenge")
		private String challenge;
		@SerializedName(value = "success")
		private int success;
		public GTVerify() {
		}

		public String getChallenge() {
			return challenge;
		}

		public String getGt() {
			return gt;
		}

		public int getSuccess() {
			return success;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(gt);
			dest.writeString(challenge);
			dest.writeInt(success);
		}

		/**
		 * Must mirror writeToParcel above: gt, challenge, then success.
		 */
		public GTVerify(Parcel in) {
			gt = in.readString();
			challenge = in.readString();
			success = in.readInt();
		}

		public static final Parcelable.Creator<GTVerify> CREATOR = new Parcelable.Creator<GTVerify>() {
			public GTVerify createFromParcel(Parcel in) {
				return new GTVerify(in);
			}

			public GTVerify[] newArray(int size) {
				return new GTVerify[size];
			}
		};
	}
}
