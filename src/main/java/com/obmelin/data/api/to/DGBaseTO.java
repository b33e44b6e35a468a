package com.obmelin.data.api.to;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope whose payload arrives under "data".
 */
@Keep
public class DGBaseTO<T> extends DGRespTO {

    @SerializedName("data")
    protected T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
