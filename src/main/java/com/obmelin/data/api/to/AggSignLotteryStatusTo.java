/*
 * Gson-only holder for one boolean flag, read from the key "aggSignLotteryStatus".
 */
package com.obmelin.data.api.to;

import com.google.gson.annotations.SerializedName;

public class AggSignLotteryStatusTo {
    @SerializedName("aggSignLotteryStatus")
    public boolean aggSignLotteryStatus;
}
