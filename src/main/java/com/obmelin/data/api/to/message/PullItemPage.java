/*
 * Holds one page of PullItemTO results mapped from JSON by Gson through the SerializedName keys,
 * together with the paging counters sent alongside them. Callers that go through the Pageable
 * interface read the page with getCurrentPage, getList and hasNextPage, which map onto pageNo and
 * datas. The object can also be passed between Android components as a Parcel. writeToParcel and
 * the private Parcel constructor must keep the same field order: five ints, then the typed list.
 */
package com.obmelin.data.api.to.message;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import com.obmelin.data.api.to.Pageable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PullItemPage implements Parcelable, Pageable<PullItemTO> {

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
     * Both getDatas and getList return this field directly, so every caller shares this one list
     * and does not get a copy.
     */
    @SerializedName("datas")
    private List<PullItemTO> datas;

    /**
     * Leaves every counter at 0 and datas null until setters fill them.
     */
    public PullItemPage() {
    }

    public PullItemPage(int firstResult, int pageNo, int pageSize, int totalCount,
                        int totalPage, List<PullItemTO> datas) {
        this.firstResult = firstResult;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        this.datas = datas;
    }

    @Override
    public int getCurrentPage() {
        return pageNo;
    }

    public List<PullItemTO> getDatas() {
        return datas;
    }

    public int getFirstResult() {
        return firstResult;
    }

    @Override
    public List<PullItemTO> getList() {
        return datas;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * True while pageNo is below totalPage. With totalPage 3, pageNo 2 gives true and pageNo 3
     * gives false, and a page with both values at 0 reports no next page.
     */
    @Override
    public boolean hasNextPage() {
        return pageNo < totalPage;
    }

    public void setDatas(List<PullItemTO> datas) {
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

    @Override
    public String toString() {
        return StringUtils.builderFor("PullItemPage{firstResult=").append(firstResult)
                .append(", pageNo=").append(pageNo)
                .append(", pageSize=").append(pageSize)
                .append(", totalCount=").append(totalCount)
                .append(", totalPage=").append(totalPage)
                .append(", datas=").append(datas).append('}').toString();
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
        // A null datas is written as a -1 length marker, which createTypedArrayList reads back as
        // null, so a null list stays null after the round trip.
        dest.writeTypedList(datas);
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<PullItemPage> CREATOR = new Creator<PullItemPage>() {
        @Override
        public PullItemPage createFromParcel(Parcel source) {
            return new PullItemPage(source);
        }

        @Override
        public PullItemPage[] newArray(int size) {
            return new PullItemPage[size];
        }
    };

    /**
     * Reads the values in exactly the order writeToParcel wrote them. A Parcel carries no field
     * names, so reordering either side would silently swap the counters.
     */
    private PullItemPage(Parcel in) {
        this.firstResult = in.readInt();
        this.pageNo = in.readInt();
        this.pageSize = in.readInt();
        this.totalCount = in.readInt();
        this.totalPage = in.readInt();
        this.datas = in.createTypedArrayList(PullItemTO.CREATOR);
    }
}
