/*
 * Base class for paged Gson responses. It holds the page number, page count, page size and a last
 * id alongside the page's items, which subclasses supply through getList. addToList merges a page
 * into the caller's running list and then drops repeated entries.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class PagerTO<E> extends ResponseTO {

    public PagerTO() {

    }

    /**
     * Reads these four fields after the superclass's fields, in exactly the order writeToParcel
     * writes them. Changing one order without the other misreads every later value.
     */
    public PagerTO(Parcel in) {
        super(in);
        pageSize = in.readInt();
        currentPage = in.readInt();
        totalPage = in.readInt();
        lastId = in.readString();
    }

    @SerializedName("pageNo")
    private int currentPage;

    @SerializedName("pageCount")
    private int totalPage;

    private int pageSize;

    private String lastId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Keep this order in step with the Parcel constructor: pageSize, currentPage, totalPage,
        // lastId.
        dest.writeInt(pageSize);
        dest.writeInt(currentPage);
        dest.writeInt(totalPage);
        dest.writeString(lastId);
    }


    /**
     * Walks from the end, so a removal never shifts an index still to be visited and the last copy
     * of each item is the one kept. For example, [A, B, A] becomes [B, A].
     */
    private void removeDuplicate(List<?> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Set<Object> set = new HashSet<Object>(list.size());
        for (int i = list.size() - 1; i >= 0; i--) {
            boolean ok = set.add(list.get(i));
            if (!ok) {
                list.remove(i);
            }
        }
        set.clear();
    }

    /**
     * Appends the page's items, then dedupes the whole list using E's equals and hashCode. An
     * empty or null page leaves the list untouched.
     */
    public void addToList(List<E> list) {
        List<E> pageItems = getList();
        if (pageItems == null || pageItems.isEmpty()) {
            return;
        }
        list.addAll(pageItems);
        removeDuplicate(list);
    }

    public abstract List<E> getList();


    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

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


    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
