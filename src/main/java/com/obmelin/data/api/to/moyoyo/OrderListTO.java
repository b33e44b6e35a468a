/*
 * Wraps one page of orders from an API response together with a notice and a result code. It
 * exposes the orders to the paging base class through getList and is Parcelable, with the same
 * three fields in the same write and read order.
 */
package com.obmelin.data.api.to.moyoyo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.PagerTO;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderListTO extends PagerTO implements Parcelable {

    private String notice;

    private int resultCode;

    /**
     * Gson fills this from the JSON key order, not orders.
     */
    @SerializedName("order")
    private List<OrderTO> orders;


    public OrderListTO() {

    }

    /**
     * The captured type is List<OrderTO>, the element type, not a list of this wrapper.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<OrderTO>>() {
        }.getType();
    }

    /**
     * Returns the field as is, so this can be null where getOrders would give an empty list.
     */
    @Override
    public List<?> getList() {
        return orders;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(notice);
        out.writeInt(resultCode);
        out.writeTypedList(orders);
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<OrderListTO> CREATOR = new Parcelable.Creator() {
        public OrderListTO createFromParcel(Parcel in) {
            return new OrderListTO(in);
        }

        public OrderListTO[] newArray(int size) {
            return new OrderListTO[size];
        }
    };

    public OrderListTO(Parcel in) {
        notice = in.readString();
        resultCode = in.readInt();
        orders = new ArrayList<OrderTO>();
        in.readTypedList(orders, OrderTO.CREATOR);
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<OrderTO> getOrders() {
        // A null field yields a new empty list on each call, and that list is not stored, so items
        // added to it are lost.
        return orders == null ? new ArrayList<OrderTO>() : orders;
    }

    public void setOrders(List<OrderTO> orders) {
        this.orders = orders;
    }
}
