/*
 * Holds one page of goods returned by an API call, along with a notice string and a result code,
 * and lets it cross Android component boundaries as a Parcelable. The inherited paging contract
 * reads the goods through getList. Gson can deserialize lists of this type via getTypeToken.
 * writeToParcel and the Parcel constructor must agree on field order.
 */
package com.obmelin.data.api.to.moyoyo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.PagerTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.obmelin.data.to.moyoyo.GoodsTO;
public class GoodListTO extends PagerTO implements Parcelable {

    private String notice;

    private int resultCode;

    private List<GoodsTO> goods;


    public GoodListTO() {

    }

    /**
     * The anonymous TypeToken subclass captures the generic type List<GoodListTO>, which Gson
     * needs to deserialize a JSON array of these objects.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<GoodListTO>>() {
        }.getType();
    }

    @Override
    public List<?> getList() {
        return goods;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes notice, resultCode, then goods; the Parcel constructor reads them back in that same
     * order.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(notice);
        out.writeInt(resultCode);
        out.writeTypedList(goods);
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<GoodListTO> CREATOR = new Parcelable.Creator() {
        public GoodListTO createFromParcel(Parcel in) {
            return new GoodListTO(in);
        }

        public GoodListTO[] newArray(int size) {
            return new GoodListTO[size];
        }
    };

    public GoodListTO(Parcel in) {
        notice = in.readString();
        resultCode = in.readInt();
        // A fresh list is always allocated before it is filled, so goods is non-null after
        // unparcelling even if it was null when written.
        goods = new ArrayList<GoodsTO>();
        in.readTypedList(goods, GoodsTO.CREATOR);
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

    public List<GoodsTO> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsTO> goods) {
        this.goods = goods;
    }

}
