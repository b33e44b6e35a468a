package com.obmelin.data.api.to;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Older client's paged list response: an ApiError envelope with one page under "data".
 */
@Keep
public class ListResponse<T extends DGPagerTO<E>, E> extends ApiError implements Pageable<E> {

    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public int getCurrentPage() {
        return null == data ? 0 : data.getCurrentPage();
    }

    @Override
    public List<E> getList() {
        return null == data ? null : data.getList();
    }

    @Override
    public boolean hasNextPage() {
        return null != data && data.hasNextPage();
    }
}
