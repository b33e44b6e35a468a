/*
 * Holds a lottery payload that Gson fills from the JSON keys lotteryEvent, product and hasBindNum,
 * and that can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order (event, product list, then the flag as one
 * byte), because a Parcel is read back by position.
 */
package com.obmelin.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.LotteryEventTO;
import com.obmelin.data.api.to.LotteryProductTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WelfareLotteryTO implements Parcelable {
    @SerializedName("lotteryEvent")
    public LotteryEventTO lotteryEvent;

    @SerializedName("product")
    public List<LotteryProductTO> product;

    /**
     * Gson fills this private field from the JSON key hasBindNum through reflection.
     */
    @SerializedName("hasBindNum")
    private boolean isBindPhone;

    public LotteryEventTO getLotteryEvent() {
        return lotteryEvent;
    }

    public List<LotteryProductTO> getProduct() {
        return product;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setLotteryEvent(LotteryEventTO lotteryEvent) {
        this.lotteryEvent = lotteryEvent;
    }

    public void setProduct(List<LotteryProductTO> product) {
        this.product = product;
    }

    public WelfareLotteryTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.lotteryEvent, flags);
        // writeTypedList writes a null list as length -1, and createTypedArrayList then returns
        // null, so a null product list survives the round trip.
        dest.writeTypedList(this.product);
        // The boolean is stored as a byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.isBindPhone ? (byte) 1 : (byte) 0);
    }

    public WelfareLotteryTO(Parcel in) {
        this.lotteryEvent = in.readParcelable(LotteryEventTO.class.getClassLoader());
        this.product = in.createTypedArrayList(LotteryProductTO.CREATOR);
        this.isBindPhone = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WelfareLotteryTO> CREATOR = new Parcelable.Creator<WelfareLotteryTO>() {
        @Override
        public WelfareLotteryTO createFromParcel(Parcel source) {
            return new WelfareLotteryTO(source);
        }

        @Override
        public WelfareLotteryTO[] newArray(int size) {
            return new WelfareLotteryTO[size];
        }
    };
}
