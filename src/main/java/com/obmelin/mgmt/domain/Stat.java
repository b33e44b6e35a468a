package com.obmelin.mgmt.domain;

/**
 * A data pack's record (package, pack size, data path, last change) and, while installing, the
 * progress of one step (name, value, count of total).
 */
public class Stat {

    private String packageName;
    private long packSize;
    private String dataPath;
    private long lastModify;
    private String name;
    private String value;
    private long count;
    private long total;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public long getPackSize() { return packSize; }
    public void setPackSize(long packSize) { this.packSize = packSize; }
    public String getDataPath() { return dataPath; }
    public void setDataPath(String dataPath) { this.dataPath = dataPath; }
    public long getLastModify() { return lastModify; }
    public void setLastModify(long lastModify) { this.lastModify = lastModify; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public long getCount() { return count; }
    public void setCount(long count) { this.count = count; }
    public long getTotal() { return total; }
    public void setTotal(long total) { this.total = total; }
}
