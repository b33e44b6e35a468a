/*
 * Holds an order's amount and id, which Gson fills from the "amount" and "orderId" JSON keys, and
 * carries them between Android components as a Parcelable. writeToParcel writes the float and then
 * the string, and the Parcel constructor reads them back in that same order.
 */
package com.obmelin.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderTO implements Parcelable {

	public static final Parcelable.Creator<OrderTO> CREATOR = new Parcelable.Creator<OrderTO>() {
		@Override
		public OrderTO createFromParcel(Parcel parcel) {
			return new OrderTO(parcel);
		}

		@Override
		public OrderTO[] newArray(int size) {
			return new OrderTO[size];
		}

	};

	@SerializedName("amount")
	private float amount;

	@SerializedName("orderId")
	private String orderId;

	public float getAmount() {
		return amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// Amount is quoted as a string, so 12.5 prints as "amount":"12.5"; a null orderId prints
		// as the text null inside quotes.
		b.append("{\"OrderTO\":{\"amount\":\"").append(amount).append("\", \"orderId\":\"").append(orderId)
				.append("\"}}");
		return b.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeFloat(amount);
		out.writeString(orderId);
	}

	public OrderTO(Parcel in) {
		this.amount = in.readFloat();
		this.orderId = in.readString();
	}

	public OrderTO(){}

}
