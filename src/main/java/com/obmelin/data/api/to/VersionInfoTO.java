/*
 * Mutable holder for an upgrade's details: version code and name, package size, download URL, and
 * update, start and end times. Every field has a final accessor that stores or returns the value
 * as given, with no checks.
 */
package com.obmelin.data.api.to;

public final class VersionInfoTO
{
    /**
     * Numeric version of the upgrade, kept apart from the display name in versionName.
     */
    private long versionCode;
    private String versionName;
    /**
     * Size of the install package, stored as a long and never validated.
     */
    private long fileSize;
    private String downloadUrl;
    private long updateTime;
    /**
     * startTime and endTime are independent; nothing here requires start to precede end.
     */
    private long startTime;
    private long endTime;

    public final long getVersionCode()
    {
        return this.versionCode;
    }

    public final void setVersionCode(long value)
    {
        this.versionCode = value;
    }

    /**
     * 升级版本名
     */
    public final String getVersionName()
    {
        return this.versionName;
    }

    public final void setVersionName(String value)
    {
        this.versionName = value;
    }

    public final long getFileSize()
    {
        return this.fileSize;
    }

    public final void setFileSize(long value)
    {
        this.fileSize = value;
    }

    /**
     * 升级安装包下载地址
     */
    public final String getDownloadUrl()
    {
        return this.downloadUrl;
    }

    public final void setDownloadUrl(String value)
    {
        this.downloadUrl = value;
    }

    /**
     * Stores the value unchanged; any long, including zero or negative, is accepted.
     */
    public final void setUpdateTime(long value)
    {
        this.updateTime = value;
    }

    public final long getStartTime()
    {
        return this.startTime;
    }

    public final void setStartTime(long value)
    {
        this.startTime = value;
    }

    /**
     * 结束时间
     */
    public final void setEndTime(long value)
    {
        this.endTime = value;
    }

    public final long getEndTime()
    {
        return this.endTime;
    }
}
