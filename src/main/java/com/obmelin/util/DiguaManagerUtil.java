/*
 * Static helpers for managed downloads and installed packages: they copy a download task's details
 * into a new ManagedItemExtInfo, compare two signature lists and report where an installed package
 * lives. The methods share no state and can be called in any order.
 */
package com.obmelin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obmelin.download.DownloadTask;
import com.obmelin.download.ManagedItemExtInfo;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DiguaManagerUtil {

    /**
     * Copies eight fields from the task into a fresh object. Every other field keeps its default.
     */
    public static ManagedItemExtInfo getManagedItemExtInfo(DownloadTask downloadTask) {
        ManagedItemExtInfo gameExtInfo = new ManagedItemExtInfo();
        gameExtInfo.setGameId(downloadTask.getGameId());
        gameExtInfo.setGameName(downloadTask.getGameName());
        gameExtInfo.setGameIcon(downloadTask.getGameIcon());
        gameExtInfo.setResourceTypeId(downloadTask.getResourceTypeId());
        gameExtInfo.setPackageId(downloadTask.getPackageId());
        gameExtInfo.setPackageName(downloadTask.getPackageName());
        gameExtInfo.setUrl(downloadTask.getUrl());
        gameExtInfo.setFileSize(downloadTask.getFileSize());
        return gameExtInfo;
    }

    /**
     * @param localSignatures
     * @param remoteSignatures
     * @return whether both lists are null, or both have the same size and {@code remoteSignatures} adds no
     *         signature beyond those in {@code localSignatures}
     */
    public static boolean hasSameSignature(List<String> localSignatures, List<String> remoteSignatures) {
        if (localSignatures != null && remoteSignatures != null) {
            // With equal sizes, duplicates are not counted. Local [a, a, b] and remote [a, b, b]
            // give the union {a, b}, which is as large as the distinct local set {a, b}, so they
            // match.
            if (localSignatures.size() != remoteSignatures.size()) {
                return false;
            }
            // If the union with the remote list is no larger than the set of distinct local
            // entries, every remote entry is already local.
            Set<String> localSignatureSet = new HashSet<String>(localSignatures);
            localSignatureSet.addAll(remoteSignatures);
            if (localSignatureSet.size() != new HashSet<String>(localSignatures).size()) {
                return false;
            }
        } else if (localSignatures != null || remoteSignatures != null) {
            return false;
        }
        return true;
    }

    /**
     * 
     * @param context
     * @param pkgName
     * @return 0,1,2(0 代表未知默认的，1安装在内部，2安装在外部)
     */
    public static int getInstalledLocation(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            // The field is looked up on PackageInfo first, then on ApplicationInfo. If neither has
            // it, fld stays null and the result is 0.
            Field fld = null;
            try {
                fld = PackageInfo.class.getField("installLocation");
            } catch (Exception e1) {
                try {
                    fld = ApplicationInfo.class.getField("installLocation");
                } catch (Exception e2) {
                }
            }

            if (fld != null) {
                int installLocation = 0;
                try {
                    // If reading from info fails, the value is read from info.applicationInfo
                    // instead. If both reads fail, it stays 0.
                    installLocation = fld.getInt(info);
                } catch (Exception e1) {
                    try {
                        installLocation = fld.getInt(info.applicationInfo);
                    } catch (Exception e2) {
                    }
                }
                // A value of -1 or 1 ends in 0. Any other value, including 0 from failed reads, is
                // decided by the APK path.
                if (installLocation != -1 && installLocation != 1) {
                    String source = info.applicationInfo.sourceDir;
                    if (source.startsWith("/data/app") || source.startsWith("/system/app")) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            }
        } catch (Exception e) {
            LOG.dev("DiguaManagerUtil", "", e);
        }
        return 0;
    }
}
