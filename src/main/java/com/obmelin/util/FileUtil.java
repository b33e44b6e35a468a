/*
 * Provides the file-system helpers for a downloader. When the class loads it creates fixed working
 * directories under Constant.ENVIROMENT_DIR, and it builds per-download file names from three ids
 * and a file type. It opens apk files, or apks pulled out of zip archives, to read package
 * metadata through PackageManager and signing certificates through JarFile. It unzips packages
 * while reporting progress to InstallObserver instances and writes every extracted path to a
 * per-package ini file. It appends to a log file under a ReentrantLock that the log rotation also
 * takes, and adds URL string helpers, MD5 hashing, a free-space check and recursive size, delete
 * and move routines.
 */
package com.obmelin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.obmelin.constants.Constant;
import com.obmelin.download.Apk;
import com.obmelin.download.InstallObserver;
import com.obmelin.system.SystemUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public abstract class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Holds in-progress download temp files, per-download config files, the downloading list and
     * the version file.
     */
    private static File tempDir = new File(Constant.ENVIROMENT_DIR + "/digua/temp/");

    private static File downloadedDir;

    private static File installedDir;

    private static File iniDir;

    /**
     * Taken by both log and truncateLog, so a rename of the log file can never happen in the
     * middle of an append.
     */
    private static final ReentrantLock logFileLock;

    static {
        // Every working directory is created once, at class load. The result of mkdirs is not
        // checked, so a getter can hand back a directory that does not exist.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        downloadedDir = new File(Constant.ENVIROMENT_DIR + "/digua/downs/");
        if (!downloadedDir.exists()) {
            downloadedDir.mkdirs();
        }
        
        installedDir = new File(Constant.ENVIROMENT_DIR + "/digua/install/");
        if (!installedDir.exists()) {
            installedDir.mkdirs();
        }
        
        iniDir = new File(Constant.ENVIROMENT_DIR + "/digua/ini/");
        if (!iniDir.exists()) {
            iniDir.mkdirs();
        }

        // The same public method can be called again later to recreate the image cache directory
        // if it has been removed since class load.
        makesueImageCacheDir();

        logFileLock = new ReentrantLock();
    }

    public static void makesueImageCacheDir() {
        File dir = new File(Constant.ENVIROMENT_DIR + "/digua/cache/" + "image/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static File getTempDir() {
        return tempDir;
    }

    public static File getDownloadedDir() {
        return downloadedDir;
    }

    public static File getInstalledDir() {
        return installedDir;
    }

    public static File getIniDir() {
        return iniDir;
    }

    public static File getDownloadingListFile() {
        return new File(tempDir, ".temp.lst");
    }

    /**
     * For ids 1, 2, 3 and type "apk" the name is "1_2_3.apk.tmp" in tempDir. A null id is
     * concatenated as the text "null".
     */
    public static File getDownloadingTempFile(Long resourceTypeId, Long gameId, Long packageId,
            String fileType) {
        return new File(tempDir, resourceTypeId + "_" + gameId + "_" + packageId + "." + fileType
                + ".tmp");
    }

    /**
     * Shares the ids prefix of the temp file, so ids 1, 2, 3 give "1_2_3.cfg" next to
     * "1_2_3.apk.tmp".
     */
    public static File getConfigFile(Long resourceTypeId, Long gameId, Long packageId) {
        return new File(tempDir, resourceTypeId + "_" + gameId + "_" + packageId + ".cfg");
    }

    /**
     * Same naming as the temp file without the ".tmp" suffix, placed in downloadedDir. For
     * example, "1_2_3.apk".
     */
    public static File getDownloadedFile(Long resourceTypeId, Long gameId, Long packageId,
            String fileType) {
        return new File(downloadedDir, resourceTypeId + "_" + gameId + "_" + packageId + "."
                + fileType);
    }

    public static File getDownloadedListFile() {
        return new File(downloadedDir, ".downs.lst");
    }

    @Deprecated
    public static File getInstalledFile(Long resourceTypeId, Long gameId, Long packageId,
            String fileType) {
        return new File(installedDir, resourceTypeId + "_" + gameId + "_" + packageId + "."
                + fileType);
    }

    @Deprecated
    public static File getInstalledListFile() {
        return new File(installedDir, ".installs.lst");
    }

    public static File getUpgradingListFile() {
        return new File(installedDir, ".upgrading.lst");
    }

    public static File getVersionFile() {
        return new File(tempDir, ".ver.obj");
    }

    public static File getDatabaseFile() {
        return new File(Constant.ENVIROMENT_DIR, "/digua/.download.bin");
    }

    public static String getFileTypeByUrl(String url) {
        if (url != null && !"".equals(url.trim())) {
            int index = url.lastIndexOf(".");
            return index != -1 ? url.substring(index + 1) : null;
        } else {
            return null;
        }
    }

    public static String getFileNameByUrl(String url) {
        if (url != null && !"".equals(url.trim())) {
            int index = url.lastIndexOf("/");
            return index != -1 ? url.substring(index + 1) : null;
        } else {
            return null;
        }
    }

    /**
     * Keeps everything up to and including the last dot and appends the new type, so ("x/a.zip",
     * "apk") gives "x/a.apk". It returns null when there is no dot.
     */
    public static String replaceFileType(String url, String newFileType) {
        if (url != null && !"".equals(url.trim())) {
            int index = url.lastIndexOf(".");
            if (index != -1) {
                StringBuilder sb = new StringBuilder(url);
                sb.delete(index + 1, sb.length());
                sb.append(newFileType);
                return sb.toString();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 通过HttpGet获取文件实际大小
     * 
     * @param url
     * @return
     * @throws Exception
     */
    public static long getFileSizeByHttpGet(String url) throws Exception {
        // A new client is built for each call and its connection manager is shut down in finally,
        // so no connection outlives the call.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet get = null;
        long fileSize = 0;
        try {
            get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            // Only status 200 sets the size. Any other status, or a missing entity, returns 0, and
            // getContentLength yields a negative value when the server sends no length.
            if (response.getStatusLine().getStatusCode() == 200) {
                // 如果连接到返回成功
                if (response.getEntity() != null) {
                    // 取到返回的实体，根据实体获得返回内容的总长度
                    fileSize = response.getEntity().getContentLength();
                }
            }
        } catch (Exception e) {
            LOG.dev(TAG, "", e);
            throw e;
        } finally {
            if (get != null) {
                // The length comes from the response headers alone, so aborting drops the
                // connection without reading the body.
                get.abort();
            }
            client.getConnectionManager().shutdown();
        }

        return fileSize;
    }

    /**
     * Returns the installed archive path, or null when the package is not installed or the lookup
     * throws.
     */
    public static String getInstalledLocation(Context context, String packageName) {
        String sourceDir = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
            sourceDir = appInfo.sourceDir;
        } catch (Exception e) {
        }

        return sourceDir;
    }

    /**
     * Uses the PackageManager of SystemUtil's application context and returns null when that
     * context is absent. The passed context is only handed on to the Apk constructor.
     */
    public static Apk getApkFromFile(Context context, File file) {
        if (SystemUtil.getApplicationContext() != null) {
            PackageManager pm = SystemUtil.getApplicationContext().getPackageManager();
            int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES;
            // For a plain apk, GET_SIGNATURES is requested, but the signature list stored in Apk
            // is still read separately from the jar by getSignatures.
            if (!file.getPath().toLowerCase().endsWith(".zip")) {
                PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), flags);
                if (info != null) {
                    return getApkFromInfo(context, file, info);
                } else {
                    return null;
                }
            } else {
                // For a zip, the apk is extracted into Constant.ENVIROMENT_DIR. getApkFromInfo
                // reads its size, date and signatures before the extracted copy is deleted, so the
                // returned Apk describes a file that no longer exists.
                File apkFile = getApkFormZip(file, new File(Constant.ENVIROMENT_DIR));
                if (apkFile != null) {
                    PackageInfo info = pm.getPackageArchiveInfo(apkFile.getPath(), 0);
                    if (info != null) {
                        Apk apk = getApkFromInfo(context, apkFile, info);
                        apkFile.delete();
                        return apk;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * The entry must be read to its end before getCertificates is called, because JarEntry reports
     * certificates only after its data has been fully read and verified. The buffer is only a sink
     * for that read.
     */
    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        try {
            InputStream is = jarFile.getInputStream(je);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            is.close();
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Encodes each byte as two lowercase hex digits, high nibble first. Byte 0x3C gives "3c". Byte
     * -1 gives "ff", because the mask with 0xf discards the sign bits from the shift.
     */
    private static String toCharsString(byte[] sigBytes) {
        final byte[] sig = sigBytes;
        final int N = sig.length;
        final int N2 = N * 2;
        char[] text = new char[N2];
        for (int j = 0; j < N; j++) {
            byte v = sig[j];
            int d = (v >> 4) & 0xf;
            text[j * 2] = (char) (d >= 10 ? ('a' + d - 10) : ('0' + d));
            d = v & 0xf;
            text[j * 2 + 1] = (char) (d >= 10 ? ('a' + d - 10) : ('0' + d));
        }
        return new String(text);
    }

    /**
     * 从PackageInfo对象生成一个Apk对象
     * 
     * @param context
     * @param apkFile
     * @param info
     * @return
     */
    private static Apk getApkFromInfo(Context context, File apkFile, PackageInfo info) {
        // Archive info parsed from a file has no source paths set. Pointing both paths at the file
        // lets getApplicationLabel load the label from this archive's resources.
        info.applicationInfo.publicSourceDir = apkFile.getPath();
        info.applicationInfo.sourceDir = apkFile.getPath();

        String apkLocation = info.applicationInfo.publicSourceDir;
        String apkCodePath = info.applicationInfo.sourceDir;

        ApplicationInfo appInfo = info.applicationInfo;
        final PackageManager pm = SystemUtil.getApplicationContext().getPackageManager();
        // This variable holds the display label. The real package name is info.packageName, passed
        // separately to Apk.
        String packageName = pm.getApplicationLabel(appInfo).toString();

        // The signatures, size and modification time are all read from apkFile while it still
        // exists. getApkFromInfo runs before any deletion in its callers.
        List<String> signature = getSignatures(apkFile);
        long size = new File(apkLocation).length();
        Date modifyTime = new Date(new File(apkCodePath).lastModified());
        String versionName = info.versionName;

        Apk apk = new Apk(context, packageName, info.packageName, size, versionName,
                info.versionCode, signature, modifyTime);
        return apk;
    }

    /**
     * For a zip, the certificates come from the extracted apk, which is deleted afterwards. Any
     * exception returns the list built so far, usually empty, including when no apk could be
     * extracted.
     */
    public static List<String> getSignaturesFromFile(File file) {
        List<String> sigs = new ArrayList<String>();
        try {
            if (file.getPath().toLowerCase().endsWith(".zip")) {
                File apkFile = getApkFormZip(file, new File(Constant.ENVIROMENT_DIR));
        
               LOG.dev(TAG, "apkFile=" + apkFile.getAbsolutePath());
                sigs = getSignatures(apkFile);
                apkFile.delete();
            } else {
                sigs = getSignatures(file);
            }
        } catch (Exception e) {
        }
        return sigs;
    }

    /**
     * Only the certificates of AndroidManifest.xml are read, giving one hex string per certificate
     * in the order JarEntry returns them. Any failure yields an empty list, and the jar is always
     * closed.
     */
    private static List<String> getSignatures(File file) {
        List<String> sigs = new ArrayList<String>();
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(file);
            JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
            byte[] readBuffer = new byte[8192];
            Certificate[] certs = loadCertificates(jarFile, je, readBuffer);
            if (certs != null) {
                for (Certificate c : certs) {
                    String sig = toCharsString(c.getEncoded());
                    sigs.add(sig);
                }
            }
            LOG.dev(TAG, "sigs=" + Arrays.toString(sigs.toArray()));
        } catch (Exception e) {
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                }
            }
        }
        return sigs;
    }

    /**
     * Extracts the first ".apk" entry found directly in dir (nested entries are passed over) and
     * returns its file, or null when no apk matched. If extraction fails partway, the partly
     * written file is still returned.
     */
    private static File getApkFormZip(File zipFile, File dir) {
        // Entry names are decoded as GBK through the Apache zip classes rather than java.util.zip.
        final String ENCODING = "GBK";
        File apkFile = null;
        ZipFile zip = null;

        try {
            zip = new ZipFile(zipFile, ENCODING);
            for (Enumeration<ZipEntry> entries = zip.getEntries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                String innerFileName = dir.getPath() + File.separator + entry.getName();
                File candidate = new File(innerFileName);
                // Requiring the parent to equal dir limits the match to top-level entries, so
                // "a.apk" matches and "sub/a.apk" does not. The break keeps the first match.
                if (!entry.isDirectory() && dir.equals(candidate.getParentFile())
                        && entry.getName().toLowerCase().endsWith(".apk")) {
                    apkFile = candidate;
                    apkFile.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    BufferedOutputStream Bin = new BufferedOutputStream(new FileOutputStream(
                            apkFile), 2048);
                    byte[] cache = new byte[2048];
                    int index = 0;
                    while ((index = in.read(cache, 0, cache.length)) != -1) {
                        Bin.write(cache, 0, index);
                    }
                    Bin.flush();
                    Bin.close();

                    break;
                }
            }
        } catch (Exception e) {
            LOG.dev(TAG, e.getMessage());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }

        return apkFile;
    }

    /**
     * Extracts every entry of file under dir and returns the path of the last top-level ".apk"
     * entry written, or null when there is none. IOExceptions are logged and rethrown after the
     * zip and ini writer are closed.
     */
    public static String unzipFile(File file, File dir, String key,
            Set<InstallObserver> observers, String packageName) throws IOException {
        final String ENCODING = "GBK";
        String apkFilePath = null;
        ZipFile zip = null;
        FileWriter iniWriter = null;

        try {
            // The package's ini file is recreated on each call, so it lists only the paths from
            // this extraction.
            File iniFile = getIniFile(packageName);
            if (iniFile.exists()) {
                iniFile.delete();
            }
            iniFile.createNewFile();
            iniWriter = new FileWriter(iniFile);

            // Progress is sent after more than 1% of the total uncompressed size has been written
            // since the last report. For a total of 10,000,000 bytes the limit is 100,000. When
            // the total is under 100 bytes, or getZipFileSize fails and returns 0, the limit is 0
            // and every read triggers a report.
            final long totalSize = getZipFileSize(file);
            long nums = 0;
            final long limit = totalSize / 100;
            long postNums = 0;

            zip = new ZipFile(file, ENCODING);
            // Comparing canonical paths against dir's canonical path plus a separator rejects
            // entries such as "../x" that would resolve outside dir.
            String dirPrefix = dir.getCanonicalPath() + File.separator;
            for (Enumeration<ZipEntry> entries = zip.getEntries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                String innerFileName = dir.getPath() + File.separator + entry.getName();
                File innerFile = new File(innerFileName);

                // 跳过会解压到目标目录之外的条目
                if (!innerFile.getCanonicalPath().startsWith(dirPrefix)) {
                    continue;
                }

                // One line per accepted entry, with directories included, written before
                // extraction so that a failed extraction still lists the entry.
                iniWriter.write(innerFileName + "\n");

                // Uses the same top-level rule as getApkFormZip, but without a break, so a later
                // top-level apk replaces an earlier one.
                if (!entry.isDirectory() && dir.equals(innerFile.getParentFile())
                        && entry.getName().toLowerCase().endsWith(".apk")) {
                    apkFilePath = innerFile.getPath();
                }

                if (entry.isDirectory()) {
                    innerFile.mkdirs();
                    continue;
                } else {
                    innerFile.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    BufferedOutputStream Bin = new BufferedOutputStream(new FileOutputStream(
                            innerFile), 2048);
                    byte[] cache = new byte[2048];
                    int index = 0;
                    while ((index = in.read(cache, 0, cache.length)) != -1) {
                        Bin.write(cache, 0, index);

                        nums += index;
                        if (nums - postNums > limit) {
                            try {
                                for (InstallObserver observer : observers) {
                                    // All observers get the same key, the running byte count and
                                    // the total. An exception from one observer is logged, skips
                                    // the remaining observers for that report, and does not stop
                                    // the extraction.
                                    observer.update(key, nums, totalSize);
                                }
                            } catch (Exception e) {
                                LOG.dev(TAG, "", e);
                            }
                            postNums = nums;
                        }
                    }
                    Bin.flush();
                    Bin.close();
                    in.close();
                }
            }

        } catch (IOException e) {
            LOG.dev(TAG, "", e);
            throw e;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e2) {
                    // nothing
                }
            }
            if (iniWriter != null) {
                try {
                    iniWriter.close();
                } catch (IOException e2) {
                    // nothing
                }
            }
        }
        return apkFilePath;
    }

    public static String getMd5Digest(InputStream is, long length) throws IOException {
        return digest(is);
    }

    /**
     * Hashes the whole stream in 1 KB reads. A short read is copied into an exact-length array so
     * that stale bytes from the buffer are not hashed.
     */
    private static String digest(InputStream is) throws IOException {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[1024];
            int len;
            long totalRead = 0L;
            while ((len = is.read(bytes)) > 0) {
                if (len == bytes.length) {
                    messageDigest.update(bytes);
                } else {
                    byte[] tmpBytes = new byte[len];
                    System.arraycopy(bytes, 0, tmpBytes, 0, len);
                    messageDigest.update(tmpBytes);
                 }
                totalRead += len;
            }

            // The digest is read as a positive number and printed in base 16. Returns null only
            // when MD5 is unavailable.
            return new BigInteger(1, messageDigest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            return null;
        } finally {
            // The stream is closed here whatever happens, so callers must not reuse it.
            is.close();
        }
    }

    public static boolean haveIniFile(String packageName) {
        // A null name returns false without touching the disk. getIniFile itself would build
        // "null.ini".
        return packageName == null ? false : getIniFile(packageName).exists();
    }

    public static File getIniFile(String packageName) {
        return new File(getIniDir(), packageName + ".ini");
    }

    /**
     * Deletes a directory's children depth-first before the directory itself, because File.delete
     * does not remove a directory that still has contents.
     */
    public static void deleteFile(File file) {
        if (!file.isFile()) {
            File[] subFiles = file.listFiles();
            for (File subFile : subFiles) {
                deleteFile(subFile);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * 移动文件
     * 
     * @param orgFile
     * @param destFile
     */
    public static void moveFile(File orgFile, File destFile) {
        // Directory contents are moved one by one into destFile before the emptied source
        // directory is renamed. A file move first creates the destination's parent directories.
        if (!orgFile.isFile()) {
            File[] subFiles = orgFile.listFiles();
            for (File subFile : subFiles) {
                moveFile(subFile, new File(destFile, subFile.getName()));
            }
            orgFile.renameTo(destFile);
        } else {
            destFile.getParentFile().mkdirs();
            orgFile.renameTo(destFile);
        }
    }

    /**
     * 检测sd卡空间是否大于指定大小
     * 
     * @param size
     * @return
     */
    public static boolean checkSDCardFreeSize(long size) {
        // Four blocks are held back from the free count. With a 4096-byte block and 104 available
        // blocks, 100 × 4096 = 409,600 bytes count as free. The long arithmetic avoids int
        // overflow on large cards.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        int blockSize = stat.getBlockSize();
        long freeBlockNum = stat.getAvailableBlocks() - 4L;

        return freeBlockNum * blockSize >= size;
    }

    /**
     * Line breaks are dropped, so "a\nb" returns "ab". Decoding errors are swallowed and the text
     * read up to that point is returned.
     */
    public static String readTextStream(InputStream is, String encoding) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is, encoding));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                }
        }
        return sb.toString();
    }

    /**
     * Appends the UTF-8 bytes to digua.log under the lock and returns the file's new length, or 0
     * on any failure.
     */
    public static long log(String log) {
        OutputStream out = null;
        logFileLock.lock();
        try {
            File outDir = new File(Constant.ENVIROMENT_DIR + "/digua/logs/");
            if (!outDir.exists())
                outDir.mkdirs();
            // Checked again because mkdirs can fail. Without the directory the write is skipped
            // and 0 is returned.
            if (!outDir.exists()) {
                return 0;
            }
            File outFile = new File(outDir, "digua.log");

            out = new FileOutputStream(outFile, true);
            out.write(log.getBytes("utf-8"));
            out.flush();
            return outFile.length();
        } catch (IOException e) {
        } catch (Throwable e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {}
            }
            logFileLock.unlock();
        }
        return 0;
    }

    /**
     * Renames the log to "digua.log.up" under the lock and returns a stream over it, so the next
     * log call starts a fresh file. It returns null when there is no log or the renamed file is
     * missing. The caller must close the stream.
     */
    public static InputStream truncateLog() throws IOException {
        File logFile = new File(Constant.ENVIROMENT_DIR + "/digua/logs/" + "digua.log");
        if (!logFile.exists())
            return null;
        logFileLock.lock();
        try {
            File destFile = new File(Constant.ENVIROMENT_DIR + "/digua/logs/" + "digua.log" + ".up");
            logFile.renameTo(destFile);
            if (destFile.exists()) {
                return new FileInputStream(destFile);
            }
        } finally {
            logFileLock.unlock();
        }

        return null;
    }

    /**
     * Adds up file lengths recursively. Directories that cannot be listed count as 0.
     */
    public static long statisticsDirFileSize(File file) {
        long size = 0;
        if (file.isFile()) {
            size += file.length();
        }
        else {
            File[] files = file.listFiles();
            if (files != null) {
                for (File subfile : files) {
                    size += statisticsDirFileSize(subfile);
                }
            }
        }
        return size;
    }

    public static void deleteCacheDir(File file, RecursionDeleteListener listener) {
        // The listener is checked before each file and directory, so stopping it ends the walk at
        // the next entry.
        if (listener != null && !listener.isRunning()) {
            return;
        }
        
        if (file.isFile()) {
            // The length and name are read before deleting, since a deleted file reports length 0.
            // onDeleteFile fires only for files that were actually removed, and directories are
            // removed without a callback.
            long len = file.length();
            String filename = file.getName();
            if (file.delete() && listener != null) {
                listener.onDeleteFile(filename, len);
            }
        } else {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    deleteCacheDir(subFile, listener);
                }
            }
            file.delete();
        }
    }
    
    /**
     * Adds up the declared uncompressed sizes of the entries to give unzipFile's progress total.
     * If the archive cannot be opened or listed, 0 is returned.
     */
    private static long getZipFileSize(File file) throws IOException {
        long totalSize = 0;
        ZipFile zip = null;

        try {
            zip = new ZipFile(file);
        } catch (Exception e) {
            return 0;
        }

        try {
            for (Enumeration<ZipEntry> entries = zip.getEntries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                totalSize += entry.getSize();
            }
        } catch (Exception e) {
            return 0;
        }

        return totalSize;
    }
}
