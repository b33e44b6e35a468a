/*
 * Wraps a paged server payload found under the JSON key data and answers Pageable queries from it,
 * returning page 0, a null list and no next page while data is null. @Keep stops code shrinking
 * from removing the class.
 */
package com.obmelin.data.api.to;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DGPageableTO<T extends DGPagerTO<E>, E> extends DGRespTO implements Pageable<E> {

    @SerializedName("data")
    public T data;

    @Override
    public int getCurrentPage() {
        return null == data ? 0 : data.getCurrentPage();
    }

    public T getData() {
        return data;
    }

    @Override
    public List<E> getList() {
        return null == data ? null : data.getList();
    }

    @Override
    public boolean hasNextPage() {
        return null != data && data.hasNextPage();
    }

    public void setData(T data) {
        this.data = data;
    }
}
