/*
 * Copies the first archived ".apk" entry from an APK into a "ziptemp" folder under the storage
 * root and returns the copied file, or null. The archive is read with GBK entry names. Only
 * entries whose resolved path stays inside that folder are taken. The static map of absolute paths
 * marks each archive while its extraction runs, and the finally block clears that mark.
 */
package com.dorrevik.libcore.zip;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkExtractor {
  private static final Map<String, File> pendingFiles = new HashMap<String, File>();

  public static File extractApk(Context context, File apk) {
    File apkFile;

    String apkfile = apk.getAbsolutePath();
    // A call for an archive whose path is still marked returns null instead of extracting again.
    if (pendingFiles.containsKey(apkfile)) {
      return null;
    }
    pendingFiles.put(apkfile, apk);

    File folder = new File(StorageVolumes.getRootDir(context), "/digua/ziptemp/");
    if (!folder.exists()) {
      folder.mkdirs();
    }

    if (!folder.exists()) {
      folder.mkdir();
    }

    apkFile = null;
    ZipFile zip = null;
    try {
      zip = new ZipFile(apk, Charset.forName("GBK"));
      Enumeration<?> list = zip.entries();
      while (list.hasMoreElements()) {
        ZipEntry zipArchiveEntry = (ZipEntry) list.nextElement();

        String achName = zipArchiveEntry.getName();
        if (!zipArchiveEntry.isDirectory() && achName.toLowerCase().endsWith(".apk")) {
          String zFile = folder.getPath() + File.separator + achName;
          File target = new File(zFile);
          // A name such as "../x.apk" resolves outside the folder, so it is skipped and later
          // entries are tried.
          if (!isInsideFolder(folder, target)) {
            continue;
          }
          apkFile = target;
          // An existing target is returned unchanged without being rewritten.
          if (apkFile.exists()) {
            break;
          }
          // 输出
          InputStream in = zip.getInputStream(zipArchiveEntry);
          BufferedOutputStream out;
          out = new BufferedOutputStream(new FileOutputStream(apkFile), 2048);
          byte[] input = new byte[2048];
          int len;
          do {
            len = in.read(input, 0, input.length);
            if (len == -1) {
              out.flush();
              out.close();
              in.close();
              break;
            }
            out.write(input, 0, len);
          } while (true);

          // The loop stops after the first matching entry.
          break;
        }
      }
    } catch (Exception ze) {
      ze.printStackTrace();
      // 解压失败时删除不完整的文件
      if (apkFile != null && apkFile.exists()) {
        apkFile.delete();
      }
      apkFile = null;
    } finally {
      if (zip != null) {
        try {
          zip.close();
        } catch (IOException e) {
        }
      }
      pendingFiles.remove(apkfile);
    }
    return apkFile;
  }

  private static boolean isInsideFolder(File folder, File file) throws IOException {
    String base = folder.getCanonicalPath();
    // The trailing separator stops a sibling such as "ziptemp2" from passing as inside "ziptemp".
    if (!base.endsWith(File.separator)) {
      base += File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }
}
