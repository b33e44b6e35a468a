/*
 * Holds a result code and a list of MyBbsItemTO read from the JSON keys "CODE" and "DATA", and
 * implements Pageable over that list. A page counts as having a successor when it holds at least
 * DiguaApp.getPageSize() items. The current page is always reported as 0.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.DiguaApp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyBbsListTO implements Parcelable, Pageable<MyBbsItemTO> {

    @SerializedName("CODE")
    private int code;

    @SerializedName("DATA")
    private List<MyBbsItemTO> datas;

    @Override
    public int describeContents() {
        return 0;
    }

    public MyBbsListTO() {

    }

    public MyBbsListTO(int code, List<MyBbsItemTO> datas) {
        this.setCode(code);
        this.setDatas(datas);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        // writeList writes each item together with its type, so the reader must pass MyBbsItemTO's
        // class loader, as the private constructor does.
        dest.writeList(this.datas);
    }

    private MyBbsListTO(Parcel in) {
        this.code = in.readInt();
        this.datas = in.readArrayList(MyBbsItemTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<MyBbsListTO> CREATOR = new Parcelable.Creator<MyBbsListTO>() {
        @Override
        public MyBbsListTO createFromParcel(Parcel source) {
            return new MyBbsListTO(source);
        }

        @Override
        public MyBbsListTO[] newArray(int size) {
            return new MyBbsListTO[size];
        }
    };

    @Override
    public String toString() {
        // Builds JSON-like text; the list part comes from List.toString, so each item appears as
        // its own toString output.
        return "{\"code\":" + this.code + ",\"data\":" + this.datas + "}";
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MyBbsItemTO> getDatas() {
        return datas;
    }

    public void setDatas(List<MyBbsItemTO> datas) {
        this.datas = datas;
    }

    @Override
    public boolean hasNextPage() {
        // With a page size of 20, a list of 20 items gives true and 19 gives false; a null list
        // gives false, and a last page holding exactly 20 items still gives true.
        return datas != null && datas.size() >= DiguaApp.getPageSize();
    }

    @Override
    public int getCurrentPage() {
        return 0;
    }

    @Override
    public List<MyBbsItemTO> getList() {
        return datas;
    }
}
