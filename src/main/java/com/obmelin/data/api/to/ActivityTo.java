package com.obmelin.data.api.to;

/**
 * ActivityTo as the server sends it; fields are named after the JSON keys.
 */
public class ActivityTo {
    private String activityName;
    private String url;

    public String getActivityName() {
        return activityName;
    }

    public String getUrl() {
        return url;
    }
}
