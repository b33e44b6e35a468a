package com.obmelin.mgmt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.storage.PathConfig;

import com.obmelin.dao.LocalAppStore;
import com.obmelin.mgmt.apps.ApkParser;
import com.obmelin.mgmt.apps.ResourceSyncUtil;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.provider.DatabaseProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scans every storage volume for APK, data-pack (.dpk) and zip files on a background thread,
 * records each in the local APK table (ApkParser.loadApkInfo), drops rows whose file is gone, then
 * asks the server which of the found packages are games. scanningPaths tells, per volume root,
 * whether its scan is still running.
 */
public class ScanApkService extends Service {

    public static final Map<String, Boolean> scanningPaths = new ConcurrentHashMap<String, Boolean>();

    private static final String PREFS = "scan_apk";
    private static volatile Thread worker;

    public static boolean isScanning() {
        return scanningPaths.containsValue(Boolean.TRUE);
    }

    public static void markApkFilterRequested(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("apk_filter", true).apply();
    }

    public static void markAppFilterRequested(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("app_filter", true).apply();
    }

    /** Whether the server has told which scanned APKs are games. */
    public static boolean hasRequestedGameFilter(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("apk_filter", false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (ScanApkService.class) {
            if (worker == null || !worker.isAlive()) {
                final Context context = getApplicationContext();
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        scanAll(context);
                        stopSelf();
                    }
                }, "ScanApkService");
                worker.start();
            }
        }
        return START_NOT_STICKY;
    }

    static void scanAll(Context context) {
        List<String> roots = PathConfig.getStorageRoots(context);
        for (String root : roots) {
            scanningPaths.put(root, Boolean.TRUE);
        }
        List<String> packages = new ArrayList<String>();
        for (String root : roots) {
            try {
                scanDir(context, new File(root), packages, 0);
            } finally {
                scanningPaths.put(root, Boolean.FALSE);
                context.getContentResolver().notifyChange(DatabaseProvider.getApkUri(), null);
            }
        }
        // Rows whose file was deleted meanwhile are dropped.
        List<String> gone = new ArrayList<String>();
        for (TaskInfo info : LocalAppStore.queryAll(context)) {
            if (info.getPackageName() != null && !new File(info.getPackageName()).exists()) {
                gone.add(info.getPackageName());
            }
        }
        if (!gone.isEmpty()) {
            LocalAppStore.deleteByPaths(context, gone);
        }
        if (!packages.isEmpty()) {
            ResourceSyncUtil.fetchPackageFilters(context, true, packages);
        }
        context.getContentResolver().notifyChange(DatabaseProvider.getApkUri(), null);
    }

    private static void scanDir(Context context, File dir, List<String> packages, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth > 8) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Hidden folders and the apps' own data folders hold no user APKs.
                if (!f.getName().startsWith(".") && !"Android".equals(f.getName())) {
                    scanDir(context, f, packages, depth + 1);
                }
            } else if (f.getName().toLowerCase().endsWith(".apk") || ApkParser.isPackageFile(f.getName())) {
                TaskInfo info = ApkParser.loadApkInfo(context, f);
                if (info != null && info.getHash() != null && !packages.contains(info.getHash())) {
                    packages.add(info.getHash());
                }
            }
        }
    }
}
