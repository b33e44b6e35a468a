package com.obmelin.mgmt.domain;

/**
 * A game archive (backup): the archive table's columns, and the names the backup task and the
 * archive list use for the same record.
 */
public class MetaInfo {

    private String path;
    private String packageName;
    private String name;
    private long fileSize;
    private int versionCode;
    private String versionName;
    private long createdDate;
    private Long archiveId;
    private String signaturesStr;
    private String url;
    private String author;
    private long size;
    private int count;
    private String summary;
    private long timestamp;
    private String title;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public long getCreatedDate() { return createdDate; }
    public void setCreatedDate(long createdDate) { this.createdDate = createdDate; }
    public Long getArchiveId() { return archiveId; }
    public void setArchiveId(Long archiveId) { this.archiveId = archiveId; }
    public String getSignaturesStr() { return signaturesStr; }
    public void setSignaturesStr(String signaturesStr) { this.signaturesStr = signaturesStr; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
