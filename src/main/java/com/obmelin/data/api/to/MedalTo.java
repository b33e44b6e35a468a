/*
 * Read-only medal record: Gson fills the private fields, and with no setters, only the getters
 * expose them.
 */
package com.obmelin.data.api.to;

import com.google.gson.annotations.SerializedName;

public class MedalTo {

    public int getType() {
        return type;
    }

    public int getCountNum() {
        return countNum;
    }

    public String getDesc() {
        return desc;
    }

    @SerializedName("type")
    private int type;

    @SerializedName("countNum")
    private int countNum;

    @SerializedName("desc")
    private String desc;
}
