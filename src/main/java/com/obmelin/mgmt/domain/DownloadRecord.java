package com.obmelin.mgmt.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * What ManifestParser reads from a data pack's manifest: name, version, package, icon, the data
 * folders it brings (destinations) and the mounts made for them while installing.
 */
public class DownloadRecord {

    public String key;
    private String name;
    private String versionName;
    private String packageName;
    private String iconUrl;
    private boolean installed;
    private final List<String> dataDirs = new ArrayList<String>();
    private final List<ResourceRecord> mountRecords = new ArrayList<ResourceRecord>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public boolean isInstalled() { return installed; }
    public void setInstalled(boolean installed) { this.installed = installed; }

    public void addPermission(String dir) {
        dataDirs.add(dir);
    }

    public List<String> getDataDirs() { return dataDirs; }
    public List<ResourceRecord> getMountRecords() { return mountRecords; }
}
