package com.obmelin.data.api.to;

/**
 * LotteryGetTO as the server sends it; fields are named after the JSON keys.
 */
public class LotteryGetTO extends DGRespTO {
}
