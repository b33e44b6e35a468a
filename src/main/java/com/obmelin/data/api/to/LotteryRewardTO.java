package com.obmelin.data.api.to;

/**
 * LotteryRewardTO as the server sends it; fields are named after the JSON keys.
 */
public class LotteryRewardTO extends DGBaseTO<LotteryRewardInfoTO> {
}
