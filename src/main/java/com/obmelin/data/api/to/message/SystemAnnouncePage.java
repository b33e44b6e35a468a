/*
 * Carries one page of SystemAnnounceItem entries, using the same JSON keys and paging counters as
 * PullItemPage, exposed through Pageable and passable as a Parcel. Unlike PullItemPage, it has no
 * all-field constructor and no toString, and its Parcel constructor is public.
 */
package com.obmelin.data.api.to.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.Pageable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SystemAnnouncePage implements Parcelable, Pageable<SystemAnnounceItem> {

    @SerializedName("firstResult")
    private int firstResult;
    @SerializedName("pageNo")
    private int pageNo;
    @SerializedName("pageSize")
    private int pageSize;
    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("totalPage")
    private int totalPage;
    /**
     * getDatas and getList both return this same reference. It stays null until it is set,
     * deserialized or read from a Parcel.
     */
    @SerializedName("datas")
    private List<SystemAnnounceItem> datas;

    public SystemAnnouncePage() {
    }

    @Override
    public int getCurrentPage() {
        return this.pageNo;
    }

    public List<SystemAnnounceItem> getDatas() {
        return this.datas;
    }

    public int getFirstResult() {
        return this.firstResult;
    }

    @Override
    public List<SystemAnnounceItem> getList() {
        return this.datas;
    }

    public int getPageNo() {
        return this.pageNo;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public int getTotalPage() {
        return this.totalPage;
    }

    /**
     * Compares the current page number with the page count. For example, pageNo 4 of totalPage 5
     * yields true, and 5 of 5 yields false.
     */
    @Override
    public boolean hasNextPage() {
        return this.pageNo < this.totalPage;
    }

    public void setDatas(List<SystemAnnounceItem> datas) {
        this.datas = datas;
    }

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /* Parcelable */


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.firstResult);
        dest.writeInt(this.pageNo);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.totalPage);
        // Writes the items last, after the five counters, using each item's own writeToParcel. A
        // null list is stored as a -1 marker.
        dest.writeTypedList(datas);
    }

    public static final Parcelable.Creator<SystemAnnouncePage> CREATOR = new Parcelable.Creator<SystemAnnouncePage>() {
        @Override
        public SystemAnnouncePage createFromParcel(Parcel source) {
            return new SystemAnnouncePage(source);
        }

        @Override
        public SystemAnnouncePage[] newArray(int size) {
            return new SystemAnnouncePage[size];
        }
    };

    /**
     * Must read the five ints and then the list in the order writeToParcel uses.
     * SystemAnnounceItem.CREATOR rebuilds each element, and a -1 marker comes back as a null list.
     */
    public SystemAnnouncePage(Parcel in) {
        this.firstResult = in.readInt();
        this.pageNo = in.readInt();
        this.pageSize = in.readInt();
        this.totalCount = in.readInt();
        this.totalPage = in.readInt();
        this.datas = in.createTypedArrayList(SystemAnnounceItem.CREATOR);
    }
}
