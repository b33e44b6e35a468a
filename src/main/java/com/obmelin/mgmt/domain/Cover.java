package com.obmelin.mgmt.domain;

/** A splash cover: its image URL, the time span it shows in, and a data count. */
public class Cover {

    private long dataCount;
    private long startTime;
    private long endTime;
    private String url;

    public long getDataCount() { return dataCount; }
    public void setDataCount(long dataCount) { this.dataCount = dataCount; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
