package com.obmelin.data.api.to;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Older client's search-suggestion response: an ApiError envelope with the suggestion under
 * "data".
 */
@Keep
public class SuggestResponse<T> extends ApiError {

    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
