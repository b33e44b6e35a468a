package com.obmelin.download;

import android.content.Context;

import com.obmelin.to.PkgRefGameInfoTO;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * An installed (or local) APK in the old manager lists: name, package, version, size, signatures
 * and file time, the catalogue entry it belongs to (extInfo), its state in the list (installed, upgradable, upgrade downloading or downloaded)
 * and the games an upgrade would bring.
 */
public class Apk implements ManagedItem {

    private final Context context;
    private String appName;
    private final String packageName;
    private long fileSize;
    private final String versionName;
    private final int versionCode;
    private List<String> signatures;
    private Date apkFileLastModifiedDate;
    private ManagedItemStatus itemStatus = ManagedItemStatus.UNKNOWN;
    private ManagedItemExtInfo extInfo;
    private List<PkgRefGameInfoTO> upgradableGames;
    private List<PkgRefGameInfoTO> refGameInfos;
    private int installLocation;

    public Apk(Context context, String appName, String packageName, long fileSize, String versionName,
            int versionCode, List<String> signatures, Date apkFileLastModifiedDate) {
        this.context = context;
        this.appName = appName;
        this.packageName = packageName;
        this.fileSize = fileSize;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.signatures = signatures;
        this.apkFileLastModifiedDate = apkFileLastModifiedDate;
    }

    public void setInstalled() { itemStatus = ManagedItemStatus.INSTALLED; }
    public void setUpgradable() { itemStatus = ManagedItemStatus.UPGRADABLE; }
    public void setUpgradingDownloading() { itemStatus = ManagedItemStatus.UPGRADING_DOWNLOADING; }
    public void setUpgradingDownloaded() { itemStatus = ManagedItemStatus.UPGRADING_DOWNLOADED; }
    public void setUpgradableGames(List<PkgRefGameInfoTO> games) { this.upgradableGames = games; }
    /** Every server game that names this package, upgradable or not. */
    public void setRefGameInfos(List<PkgRefGameInfoTO> games) { this.refGameInfos = games; }
    public void setExtInfo(ManagedItemExtInfo extInfo) { this.extInfo = extInfo; }
    public void setAppName(String appName) { this.appName = appName; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public void setSignatures(List<String> signatures) { this.signatures = signatures; }
    public void setApkFileLastModifiedDate(Date date) { this.apkFileLastModifiedDate = date; }
    public void setInstallLocation(int installLocation) { this.installLocation = installLocation; }

    @Override public String getKey() { return packageName; }
    @Override public String getFirstSpell() { return appName == null || appName.isEmpty() ? "#" : appName.substring(0, 1); }
    @Override public String getAppName() { return appName; }
    @Override public List<String> getSignatures() { return signatures; }
    @Override public String getPackageName() { return packageName; }
    @Override public int getVersionCode() { return versionCode; }
    @Override public String getVersionName() { return versionName; }
    @Override public String getUrl() { return extInfo == null ? null : extInfo.getUrl(); }
    @Override public long getFileSize() { return fileSize; }
    @Override public String getGameName() { return extInfo == null ? appName : extInfo.getGameName(); }
    @Override public String getGameIcon() { return extInfo == null ? null : extInfo.getGameIcon(); }
    @Override public Long getResourceTypeId() { return extInfo == null ? null : extInfo.getResourceTypeId(); }
    @Override public Long getGameId() { return extInfo == null ? null : extInfo.getGameId(); }
    @Override public Long getPackageId() { return extInfo == null ? null : extInfo.getPackageId(); }
    @Override public Date getApkFileLastModifiedDate() { return apkFileLastModifiedDate; }

    /** The installed APK file, when the package is installed. */
    @Override
    public File getApkFile() {
        try {
            return new File(context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
        } catch (Exception e) {
            return null;
        }
    }

    @Override public List<PkgRefGameInfoTO> getRefGameInfos() { return refGameInfos; }
    @Override public List<PkgRefGameInfoTO> getUpgradableInfos() { return upgradableGames; }
    @Override public int getInstallLocation() { return installLocation; }
    @Override public ManagedItemStatus getItemStatus() { return itemStatus; }
    @Override public ManagedItemExtInfo getExtInfo() { return extInfo; }
}
