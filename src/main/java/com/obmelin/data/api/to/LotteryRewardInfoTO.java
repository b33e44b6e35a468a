package com.obmelin.data.api.to;

/**
 * LotteryRewardInfoTO as the server sends it; fields are named after the JSON keys.
 */
public class LotteryRewardInfoTO {
    private String category;
    private long id;
    private long thingId;
    private String thingPic;

    public String getCategory() {
        return category;
    }

    public long getId() {
        return id;
    }

    public long getThingId() {
        return thingId;
    }

    public String getThingPic() {
        return thingPic;
    }
}
