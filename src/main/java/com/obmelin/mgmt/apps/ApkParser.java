/*
 * Turns a package file on disk into a TaskInfo record and keeps the local store in step with it. A
 * .dpk file carries a masked manifest.data entry, which is read from the zip, unmasked by
 * xorWithPackageName and handed to ManifestParser. A .zip file is first extracted to an APK, and
 * any other file is read by PackageManager as an APK directly. loadApkInfo first looks in the
 * store for a record at the same path whose size and modified time still match and returns it
 * unparsed; otherwise it builds a new record, inserts or updates it, and reports it to
 * ResourceStatus.
 */
package com.obmelin.mgmt.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obmelin.DiguaApp;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.mgmt.domain.DownloadRecord;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.util.FileUtils;
import com.obmelin.util.PinyinUtil;
import com.obmelin.util.ValueUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import java.nio.charset.Charset;
import java.util.zip.ZipFile;

public final class ApkParser {

    /**
     * Reads installLocation by reflection and compares it with INSTALL_LOCATION_INTERNAL_ONLY, so
     * any other declared location gives true. If the archive can't be parsed, pi is null, the
     * reflective read of the instance field throws, and the catch leads to false.
     */
    public static final boolean canInstallOnSdCard(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        pi = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        try {
            Field installLocation = PackageInfo.class.getField("installLocation");
            int installLocationValue = installLocation.getInt(pi);
            Field declaration = PackageInfo.class.getField("INSTALL_LOCATION_INTERNAL_ONLY");
            int declarationValue = declaration.getInt(null);
            if (installLocationValue != declarationValue) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final boolean isPackageFile(String fileName) {
        return isZipFile(fileName) || isDpkFile(fileName);
    }

    /**
     * The extension test ignores case, so "Game.ZIP" passes; a null or empty name gives false
     * before the string is touched.
     */
    public static final boolean isZipFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return fileName.toLowerCase(Locale.getDefault()).endsWith(".zip");
    }

    public static boolean isDpkFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return fileName.toLowerCase(Locale.getDefault()).endsWith(".dpk");
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, closes it, then unmasks the bytes; any
     * exception yields null.
     */
    private static byte[] readAndDecode(Context context, InputStream data) {
        BufferedInputStream bis = new BufferedInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        byte[] buf = new byte[1024];
        try {
            int bytesRead = 0;
            while ((bytesRead = bis.read(buf)) != -1) {
                baos.write(buf, 0, bytesRead);
            }
            bis.close();
            byte[] contentData = baos.toByteArray();
            contentData = xorWithPackageName(context, contentData);
            return contentData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // The manifest data is XOR-masked with the bytes of this app's package name.
    private static final byte[] xorWithPackageName(Context context, byte[] data) {
        // getBytes uses the platform default charset. Byte i is XORed with key byte i % key
        // length, so with a 10-byte name data byte 13 pairs with key byte 3. The array is changed
        // in place and returned, and a second pass restores the input.
        byte[] packageName = context.getPackageName().getBytes();
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ packageName[i % packageName.length]);
        }
        return data;
    }

    public static TaskInfo loadApkInfo(Context context, File f) {
        TaskInfo info = null;
        TaskInfo old = null;
        // old is kept even when stale: a record at this path whose modified time or size differs
        // is reparsed and later updated rather than inserted. A match on both returns the stored
        // record with no parsing and no store write.
        if ((old = LocalAppStore.queryByPath(context, f.getAbsolutePath())) != null
                && f.lastModified() == old.getCreatedTime() && f.length() == old.getSize()) {
            return old;
        }
        String absolutePath = f.getAbsolutePath();
        if (isDpkFile(absolutePath)) {
            DownloadRecord manifest = parseManifest(context, absolutePath);
            if (manifest != null) {
                info = new TaskInfo();
                // These setters take values that differ from their names: the file path goes into
                // packageName, the manifest's package name into path, the pinyin of the name into
                // iconUrl and the manifest's icon URL into hash.
                info.setPackageName(absolutePath);
                info.setAppName(manifest.getName());
                info.setSize(f.length());
                // The type is 0 when the manifest's version name is not an integer.
                info.setType(ValueUtils.toInt(manifest.getVersionName(), 0));
                info.setPath(manifest.getPackageName());
                info.setCreatedTime(f.lastModified());
                info.setIconUrl(PinyinUtil.toPinyin(manifest.getName()));
                info.setHash(manifest.getIconUrl());
            }
        } else {
            // If extracting a .zip throws, parseTarget stays null and the method returns null
            // without writing to the store.
            File parseTarget = null;
            if (isZipFile(absolutePath)) {
                try {
                    parseTarget = FileUtils.extractApk(context, f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                parseTarget = f;
            }
            if (parseTarget == null) {
                return info;
            }
            // For a zip, the path is now the extracted APK, but size and modified time below still
            // come from the original file f, which is what the cache check compares.
            absolutePath = parseTarget.getAbsolutePath();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(absolutePath, PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String label = getAppLabel(context, pi.applicationInfo, absolutePath);
                info = new TaskInfo();
                info.setPackageName(absolutePath);
                info.setAppName(label);
                info.setSize(f.length());
                info.setType(pi.versionCode);
                info.setPath(pi.versionName);
                info.setCreatedTime(f.lastModified());
                info.setIconUrl(PinyinUtil.toPinyin(label));
                info.setHash(pi.packageName);
                try {
                    // The installed copy of the package supplies the version name. When this app's
                    // own package name ends with the parsed name, the running app's
                    // currentVersionName is used instead, with null or "0" mapped to "1". If the
                    // package isn't installed, the caught exception leaves versionName unset, but
                    // the record is still stored.
                    PackageInfo realInstall = pm.getPackageInfo(pi.packageName, 0);
                    ApplicationInfo app = DiguaApp.getInstance().getApplicationInfo();
                    if (app.packageName.endsWith(pi.packageName)
                            && realInstall.versionName != null) {
                        if (DiguaApp.currentVersionName == null || "0".equals(DiguaApp.currentVersionName)) {
                            info.setVersionName("1");
                        } else {
                            info.setVersionName(DiguaApp.currentVersionName);
                        }
                    } else {
                        info.setVersionName(realInstall.versionName);
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only a freshly parsed record reaches the store: it is updated when a stale record
        // existed at this path and inserted otherwise.
        if (info != null) {
            if (old != null) {
                LocalAppStore.updateByPath(context, info);
            } else {
                LocalAppStore.insert(context, info);
            }
            ResourceStatus.updateDownload(context, info, false, -1L, -1L);
        }
        return info;
    }


    /**
     * Points the archive's ApplicationInfo at the file so PackageManager can load the label
     * resource from it; the passed object is modified.
     */
    public static String getAppLabel(Context context, ApplicationInfo appInfo, String packagePath) {
        PackageManager pm = context.getPackageManager();
        appInfo.sourceDir = packagePath;
        appInfo.publicSourceDir = packagePath;
        return pm.getApplicationLabel(appInfo).toString();
    }

    /**
     * Opens the file as a zip with GBK entry names, reads the manifest.data entry, unmasks it and
     * parses it; an IOException yields null.
     */
    public static DownloadRecord parseManifest(Context context, String zipFilePath) {
        DownloadRecord download = null;
        File sourceDir = new File(zipFilePath);
        try {
            ZipFile zipFile = new ZipFile(sourceDir, Charset.forName("GBK"));
            InputStream data = zipFile.getInputStream(zipFile.getEntry("manifest.data"));
            byte[] contentData = readAndDecode(context, data);
            ByteArrayInputStream bis = new ByteArrayInputStream(contentData);
            download = new ManifestParser().parseManifest(bis);
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return download;
    }
}
