/*
 * Holds one string that Gson reads from the JSON "data" key.
 */
package com.obmelin.data.api.to;

import com.google.gson.annotations.SerializedName;

public class DataTO {
    @SerializedName("data")
    private String data;

    public final String getData() {
        return data;
    }
}
