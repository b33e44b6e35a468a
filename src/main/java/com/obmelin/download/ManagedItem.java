/*
 * Defines the read-only view of a game package that can be downloaded or installed: identity,
 * version, signatures, download source, local apk file, related game records, status and extra
 * info. It also has string keys that name these attributes.
 */
package com.obmelin.download;

import com.obmelin.to.PkgRefGameInfoTO;

import java.io.File;
import java.util.Date;
import java.util.List;

public interface ManagedItem {
    /**
     * Keys that name the item's attributes; the value of DOWN_URLS is "DOWN_CNT_URLS", not its
     * constant name.
     */
    String KEY = "KEY";
    String RESOURCE_TYPE_ID = "RESOURCE_TYPE_ID";
    String GAME_ID = "GAME_ID";
    String GAME_NAME = "GAME_NAME";
    String GAME_ICON = "GAME_ICON";
    String PACKAGE_ID = "PACKAGE_ID";
    String PACKAGE_NAME = "PACKAGE_NAME";
    String URLS = "URLS";
    String DOWN_URLS = "DOWN_CNT_URLS";
    String FILE_SIZE = "FILE_SIZE";
    String VERSION_NAME = "VERSION_NAME";
    String VERSION_CODE = "VERSION_CODE";

    String getKey();

    String getFirstSpell();

    String getAppName();

    List<String> getSignatures();

    String getPackageName();

    int getVersionCode();

    String getVersionName();

    String getUrl();

    long getFileSize();

    String getGameName();

    String getGameIcon();

    Long getResourceTypeId();

    Long getGameId();

    Long getPackageId();

    // 获得对应的apk文件的最后修改时间
    Date getApkFileLastModifiedDate();

    // 获得对应的apk文件
    File getApkFile();

    List<PkgRefGameInfoTO> getRefGameInfos();

    List<PkgRefGameInfoTO> getUpgradableInfos();

    int getInstallLocation();

    /**
     * One of the ManagedItemStatus stages, from not downloaded to upgrade downloaded.
     */
    ManagedItemStatus getItemStatus();

    ManagedItemExtInfo getExtInfo();

}
