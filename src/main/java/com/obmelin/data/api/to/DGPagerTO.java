package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a list: page counters and lastId are parcelled first, subclasses append their list.
 */
@Keep
public abstract class DGPagerTO<E> implements Parcelable, Pageable<E> {

    @SerializedName("pageNo")
    private int currentPage;

    @SerializedName("pageCount")
    private int totalPage;

    @SerializedName("pageSize")
    private int pageSize;

    @SerializedName("lastId")
    private String lastId;

    public DGPagerTO() {
    }

    public DGPagerTO(Parcel in) {
        pageSize = in.readInt();
        currentPage = in.readInt();
        totalPage = in.readInt();
        lastId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageSize);
        dest.writeInt(currentPage);
        dest.writeInt(totalPage);
        dest.writeString(lastId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public abstract List<E> getList();

    @Override
    public boolean hasNextPage() {
        return currentPage < totalPage;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
