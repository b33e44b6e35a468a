package com.obmelin.mgmt.domain;

import com.obmelin.data.enums.StorageType;

import java.util.List;

/**
 * An installed app, as the installed-app table stores it. The management screens read it under a
 * second set of names (label, description, title, resourceType, resourceId, iconUrl, changelog,
 * minSdk, maxSdk, downloadCount, priority), each of which is the same field as its table name.
 */
public class PackageRecord implements app.download.model2.Keyed {

    private String packageName;
    private String name;
    private long fileSize;
    private int versionCode;
    private String versionName;
    private StorageType installLocation;
    private long createdDate;
    private String firstSpell;
    private int upgradableCount;
    private String signatures;
    private int appType;
    private String installPath;
    private long startTime;
    private long durationTime;
    private int localArchiveCount;
    private int remoteArchiveCount;
    private long archiveUpdateTime;
    private List<String> tags;

    /** Records are keyed by package name (selection in the manage lists). */
    @Override
    public String getKey() { return packageName; }

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAppName() { return name; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public StorageType getInstallLocation() { return installLocation; }
    public void setInstallLocation(StorageType installLocation) { this.installLocation = installLocation; }
    public long getCreatedDate() { return createdDate; }
    public void setCreatedDate(long createdDate) { this.createdDate = createdDate; }
    public String getFirstSpell() { return firstSpell; }
    public void setFirstSpell(String firstSpell) { this.firstSpell = firstSpell; }
    public int getUpgradableCount() { return upgradableCount; }
    public void setUpgradableCount(int upgradableCount) { this.upgradableCount = upgradableCount; }
    public String getSignatures() { return signatures; }
    public void setSignatures(String signatures) { this.signatures = signatures; }
    public int getAppType() { return appType; }
    public void setAppType(int appType) { this.appType = appType; }
    public String getInstallPath() { return installPath; }
    public void setInstallPath(String installPath) { this.installPath = installPath; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getDurationTime() { return durationTime; }
    public void setDurationTime(long durationTime) { this.durationTime = durationTime; }
    public int getLocalArchiveCount() { return localArchiveCount; }
    public void setLocalArchiveCount(int localArchiveCount) { this.localArchiveCount = localArchiveCount; }
    public int getRemoteArchiveCount() { return remoteArchiveCount; }
    public void setRemoteArchiveCount(int remoteArchiveCount) { this.remoteArchiveCount = remoteArchiveCount; }
    public long getArchiveUpdateTime() { return archiveUpdateTime; }
    public void setArchiveUpdateTime(long archiveUpdateTime) { this.archiveUpdateTime = archiveUpdateTime; }
    public List<String> getTags() { return tags; }
    public void setTags(List<String> tags) { this.tags = tags; }

    // The management screens' names for the same fields.
    public String getLabel() { return name; }
    public void setLabel(String label) { this.name = label; }
    public String getDescription() { return versionName; }
    public void setDescription(String description) { this.versionName = description; }
    public String getTitle() { return installPath; }
    public void setTitle(String title) { this.installPath = title; }
    public StorageType getResourceType() { return installLocation; }
    public void setResourceType(StorageType resourceType) { this.installLocation = resourceType; }
    public long getResourceId() { return createdDate; }
    public void setResourceId(long resourceId) { this.createdDate = resourceId; }
    public String getIconUrl() { return firstSpell; }
    public void setIconUrl(String iconUrl) { this.firstSpell = iconUrl; }
    public void setIconUrl(int localArchiveCount) { this.localArchiveCount = localArchiveCount; }
    public String getChangelog() { return signatures; }
    public void setChangelog(String changelog) { this.signatures = changelog; }
    public int getMinSdk() { return localArchiveCount; }
    public void setMinSdk(int minSdk) { this.localArchiveCount = minSdk; }
    public int getMaxSdk() { return remoteArchiveCount; }
    public long getDownloadCount() { return archiveUpdateTime; }
    public int getPriority() { return upgradableCount; }
}
