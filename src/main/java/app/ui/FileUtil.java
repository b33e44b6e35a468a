/*
 * Builds the file and directory paths the app uses for downloads, their .tmp counterparts,
 * archives, logs and scratch data, under the app's external files directory or the second storage
 * root listed by PathConfig. It also copies, deletes, gzips and measures files, checks free space
 * and reads an APK's signing certificate. getDownloadFile, getTempDownloadFile and getCachedFile
 * share one dispatch on gameId: all three ids at -1 means a plain URL download, ids 6, 7, 10 and
 * 11 use emulator directories, 9 means an archive, and any other id gets an id-based name.
 * appendDiguaLog, appendStatisticLog, appendTimelineLog and compressFile take one shared
 * ReentrantLock, while appendDlLog and canWriteDir use the FileUtil class monitor instead.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dorrevik.db.DatabaseUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import app.geetest.UiHelper;
import app.storage.PathConfig;
import app.util.StringUtils;
import app.ui.AppUtils;
import emulator.paths.EmulatorPaths;

public class FileUtil {

    /**
     * One lock shared by the log appenders and compressFile, so a log file cannot be renamed and
     * gzipped while another thread appends to it.
     */
    public static final ReentrantLock fileLock = new ReentrantLock();
    /** The same lock under the name the download records use. */
    public static final ReentrantLock LOCK = fileLock;
    /**
     * A third name for the same lock object, so code that locks through fileLock, LOCK or lock
     * excludes code using either of the other names.
     */
    public static final ReentrantLock lock = fileLock;

    public static Uri getUriForFile(Context context, File file) {
        Uri fileUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return fileUri;
        }
        return FileProvider.getUriForFile(context, "obmelin.fileprovider", file);
    }

    /**
     * Sums file lengths recursively. Called on a plain file, listFiles returns null and the
     * resulting exception is caught, so the result is 0. Any exception part way through stops the
     * walk, and the total reached so far is returned.
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        try {
            for (File file : dir.listFiles()) {
                size += file.isDirectory() ? getDirectorySize(file) : file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Returns "<name>.ini" inside digua/ini under the external files directory, creating the
     * folder first. The file itself is not created.
     */
    public static File getIniFile(Context ctx, String name) {
        File file = ctx.getExternalFilesDir("");
        File dir = new File(file, "/digua/ini/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String iniText = StringUtils.concat(name, ".ini");
        return new File(dir, iniText);
    }

    public static File getLogDir(Context ctx) {
        File file = ctx.getExternalFilesDir("");
        File dir = new File(file, "/digua/logs/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Maps a file extension such as "png" to its MIME type through MimeTypeMap. A null or empty
     * input, or an extension the map does not know, yields "*.*".
     */
    public static String getMimeType(String str) {
        String type = (str == null || str.length() <= 0) ? null
                : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(str);
        return type == null ? "*.*" : type;
    }

    @TargetApi(9)
    public static String getNativeLibDir(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        return ai.nativeLibraryDir;
    }

    /**
     * Resolves a document, content or file URI to a filesystem path. Each document provider is
     * handled by its own branch, and any case no branch handles returns null.
     */
    @TargetApi(19)
    public static String getPathFromUri(Context context, Uri uri) {
        Uri contentUri;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // A document on a non-primary volume falls through the branches and ends in the
                // final return null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    // Primary external-storage document ids look like "primary:path". The path is
                    // resolved against the external storage root.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // The downloads provider uses a numeric document id, appended to the public
                // downloads content URI and then queried for its _data column. An id that is not a
                // number makes Long.valueOf throw NumberFormatException.
                return getDataColumn(context,
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(documentId)),
                        null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form "type:id". The type picks the image, video or
                // audio collection, and the id becomes the "_id=?" selection argument.
                String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                String str = split2[0];
                if ("image".equals(str)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(str)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(str)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split2[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

	/**
	 * Picks the final path for a download. When url is null the result is null. gameId, packageId
	 * and version are unboxed in the comparisons, so each must be non-null. getTempDownloadFile
	 * and getCachedFile follow the same branches, so a change here usually has to be made in all
	 * three.
	 */
	public static File getDownloadFile(Context ctx, String fileName, String url, Long gameId, Long packageId, Long version,
			String gameTitle, String extension) {
		File dir;
		if (url == null)
			return null;
		// Only when all three ids are -1 is the name taken from the URL itself. If only some of
		// them are -1, the gameId branches below are used.
		if (gameId == -1 && packageId == -1 && version == -1) {
			File root = getDownloadDirFor(ctx, fileName);
			String name = buildFileName(url, extension);
			return new File(root, name);
		}
		// For the emulator ids, the fixed installer URL maps to a known APK location from
		// EmulatorPaths. Any other URL is treated as a ROM and placed in that emulator's ROM
		// directory under its cleaned URL file name.
		if (gameId == 6) {
			if (url.equals("https://res.example/android/mnq/emulator_arcade.apk"))
				return EmulatorPaths.ARCADE_APK;
			dir = new File("/storage/emulated/0/Android/data/com.obmelin/files/ROMs/MAME4all//roms");
			return new File(dir, getUrlFileName(url));
		}
		if (gameId == 7) {
			if (url.equals("https://res.example/android/mnq/emulator_fc.apk"))
				return EmulatorPaths.FC_APK;
			dir = new File(EmulatorPaths.FC_ROMS_DIR);
			return new File(dir, getUrlFileName(url));
		}
		if (gameId == 10) {
			if (url.equals("https://res.example/android/mnq/emulator_gba.apk"))
				return EmulatorPaths.GBA_APK;
			dir = new File(EmulatorPaths.GBA_ROMS_DIR);
			return new File(dir, getUrlFileName(url));
		}
		if (gameId == 11) {
			if (url.equals("https://res.example/android/mnq/emulator_nds_cn.apk"))
				return EmulatorPaths.NDS_CN_APK;
			dir = new File(EmulatorPaths.NDS_ROMS_DIR);
			return new File(dir, getUrlFileName(url));
		}
		if (gameId == 9) {
			File dest = getArchiveDir(ctx);
			// Archives are named "<packageId>_<gameTitle>.dar". For example, package 45 titled
			// "Demo" gives "45_Demo.dar" in digua/archive.
			String fn = String.format("%d_%s.dar", packageId, gameTitle);
			return new File(dest, fn);
		}
		File root = getDownloadDirFor(ctx, fileName);
		// Default naming is "<gameId>_<packageId>_<version>.<extension>". For example, 123, 45, 6
		// and "apk" give "123_45_6.apk" in the directory chosen by getDownloadDirFor.
		String name = String.format("%d_%d_%d.%s", gameId, packageId, version, extension);
		return new File(root, name);
	}

    public static File getExternalFilesRoot(Context context) {
        return context.getExternalFilesDir("");
    }

    /**
     * Returns "" when the zip could not be unpacked and null when no certificate could be read.
     * Otherwise the signature's hex chars string is passed to UiHelper.md5 and its result
     * returned. A .zip-wrapped APK is first unpacked by extractApkFromZip into ziptemp.
     */
    public static String getApkSignature(Context context, File apkFile) throws IOException {
        File actualFile = apkFile;
        if (AppUtils.isZipFile(apkFile.getAbsolutePath())) {
            try {
                actualFile = extractApkFromZip(context, apkFile);
            } catch (Exception e) {
                e.printStackTrace();
                actualFile = null;
            }
        }
        if (actualFile == null) {
            return "";
        }
        Signature signature = null;
        try {
            // hidden API: parse the package and collect its certificates
            String absolutePath = actualFile.getAbsolutePath();
            Class<?> cls = Class.forName("android.content.pm.PackageParser");
            Object newInstance = cls.getConstructor(new Class[]{String.class}).newInstance(new Object[]{absolutePath});
            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics.setToDefaults();
            Method declaredMethod = cls.getDeclaredMethod("parsePackage", new Class[]{File.class, String.class, DisplayMetrics.class, Integer.TYPE});
            // parsePackage returns the parsed package object. collectCertificates then fills that
            // object's mSignatures array, and the first entry is used as the signature.
            Object invoke = declaredMethod.invoke(newInstance, new Object[]{actualFile, absolutePath, displayMetrics, 64});
            Method declaredMethod2 = cls.getDeclaredMethod("collectCertificates", new Class[]{invoke.getClass(), Integer.TYPE});
            declaredMethod2.invoke(newInstance, new Object[]{invoke, 64});
            signature = ((Signature[]) invoke.getClass().getDeclaredField("mSignatures").get(invoke))[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        JarFile jarFile = null;
        Certificate[] certificateArr;
        // When the reflective path leaves signature null, the APK is opened as a signed jar
        // instead, and the manifest entry's first certificate is used.
        if (signature == null) {
            try {
                jarFile = new JarFile(actualFile);
                JarEntry jarEntry = jarFile.getJarEntry("AndroidManifest.xml");
                byte[] bArr = new byte[8192];
                try {
                    // the entry has to be read fully before its certificates are available
                    InputStream inputStream = jarFile.getInputStream(jarEntry);
                    do {
                    } while (inputStream.read(bArr, 0, bArr.length) != -1);
                    inputStream.close();
                    // jarEntry is null when the archive has no AndroidManifest.xml. In that case
                    // getInputStream typically throws, and the IOException branch leaves
                    // certificateArr null.
                    certificateArr = jarEntry != null ? jarEntry.getCertificates() : null;
                } catch (IOException e) {
                    certificateArr = null;
                }
                if (certificateArr != null && certificateArr.length > 0) {
                    signature = new Signature(certificateArr[0].getEncoded());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // A very large archive can exhaust memory while being read. The error is caught so
                // the method can still return null instead of propagating it.
                e.printStackTrace();
                System.gc();
            } finally {
                if (jarFile != null) {
                    try {
                        jarFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        if (signature == null) {
            return null;
        }
        // An empty chars string is returned as it is, without hashing.
        String charsString2 = signature.toCharsString();
        if (TextUtils.isEmpty(charsString2)) {
            return charsString2;
        }
        return UiHelper.md5(charsString2, true);
    }

    /**
     * getBlockCount returns an int, so the block size is cast to long before multiplying. For
     * example, 4,000,000 blocks of 4096 bytes make 16,384,000,000 bytes, more than an int can
     * hold.
     */
    public static long getTotalSpace(File file) {
        StatFs statFs = new StatFs(file.getPath());
        return statFs.getBlockCount() * ((long) statFs.getBlockSize());
    }

    public static File getZipTempDir(Context context) {
        File file = context.getExternalFilesDir("");
        File zipTempDir = new File(file, "/digua/ziptemp/");
        if (!zipTempDir.exists()) {
            zipTempDir.mkdirs();
        }
        return zipTempDir;
    }

    /**
     * Loads the native database library, first unloading any loaded copy and clearing its recorded
     * .so version. A failure to unload is only printed. When str is empty or names no existing
     * file, libdcn_dynamic.so in the app's native library directory is used.
     */
    public static void loadDatabaseLibrary(Context context, String str) {
        try {
            DatabaseUtil.unload();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        DatabaseUtil.clearSoVersion();
        if (!isValidPath(str)) {
            ApplicationInfo ai = context.getApplicationInfo();
            str = new File(ai.nativeLibraryDir, "libdcn_dynamic.so").getAbsolutePath();
        }
        if (DebugFlags.enabled) {
            Log.d("com.obmelin", "soFilePath = " + str);
        }
        DatabaseUtil.load(str);
    }

    /**
     * Appends logContent as UTF-8 to digua/logs/.digua.log while holding fileLock, and returns the
     * log file. It returns null when the directory is missing or the write fails. No line
     * separator is added, so callers supply their own.
     */
    public static File appendDiguaLog(Context context, String logContent) {
        FileOutputStream fileOutputStream = null;
        fileLock.lock();
        try {
            File logDir = getLogDir(context);
            // getLogDir has already tried to create the directory, so this check fails only when
            // that creation did not succeed.
            if (!logDir.exists()) {
                fileLock.unlock();
                return null;
            }
            File logFile = new File(logDir, ".digua.log");
            // Append mode keeps earlier entries. After compressFile has moved the log away, this
            // call creates a fresh file.
            fileOutputStream = new FileOutputStream(logFile, true);
            fileOutputStream.write(logContent.getBytes("utf-8"));
            fileOutputStream.flush();
            try {
                fileOutputStream.close();
            } catch (Exception ignored) {
            }
            fileLock.unlock();
            return logFile;
        } catch (IOException ignored) {
            if (fileOutputStream == null) {
                fileLock.unlock();
                return null;
            }
            try {
                fileOutputStream.close();
            } catch (Exception unused3) {
            }
            fileLock.unlock();
            return null;
        } catch (Throwable ignored) {
            if (fileOutputStream == null) {
                fileLock.unlock();
                return null;
            }
            try {
                fileOutputStream.close();
            } catch (Exception unused5) {
            }
            fileLock.unlock();
            return null;
        }
    }

    /**
     * Same steps as appendDiguaLog, but for .statistic.log: append UTF-8 text under fileLock,
     * return the file, or null on any failure.
     */
    public static File appendStatisticLog(Context context, String logContent) {
        FileOutputStream fileOutputStream = null;
        fileLock.lock();
        try {
            File logDir = getLogDir(context);
            if (!logDir.exists()) {
                fileLock.unlock();
                return null;
            }
            File logFile = new File(logDir, ".statistic.log");
            fileOutputStream = new FileOutputStream(logFile, true);
            fileOutputStream.write(logContent.getBytes("utf-8"));
            fileOutputStream.flush();
            try {
                fileOutputStream.close();
            } catch (Exception ignored) {
            }
            fileLock.unlock();
            return logFile;
        } catch (IOException ignored) {
            if (fileOutputStream == null) {
                fileLock.unlock();
                return null;
            }
            try {
                fileOutputStream.close();
            } catch (Exception unused3) {
            }
            fileLock.unlock();
            return null;
        } catch (Throwable ignored) {
            if (fileOutputStream == null) {
                fileLock.unlock();
                return null;
            }
            try {
                fileOutputStream.close();
            } catch (Exception unused5) {
            }
            fileLock.unlock();
            return null;
        }
    }

    /**
     * Unlike the other appenders, this adds a "yyyy-MM-dd HH:mm:ss|" timestamp prefix and a line
     * separator, so each call writes exactly one line. The timestamp is formatted before the lock
     * is taken, so lines can land in a different order than their timestamps.
     */
    public static void appendDlLog(Context context, String logContent) {
        String formattedMessage = String.format("%s|%s", UiHelper.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), logContent);
        // Uses the FileUtil class monitor rather than fileLock, so it excludes canWriteDir but not
        // the other appenders or compressFile.
        synchronized (FileUtil.class) {
            FileOutputStream fos = null;
            try {
                File logDir = getLogDir(context);
                if (!logDir.exists()) {
                    return;
                }
                File logFile = new File(logDir, "dl.log");
                fos = new FileOutputStream(logFile, true);
                fos.write(String.format("%s%s", formattedMessage, System.getProperty("line.separator", "\n")).getBytes("utf-8"));
                fos.flush();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
            } catch (IOException e) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e1) {
                    }
                }
            } catch (Throwable th) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e3) {
                    }
                }
            }
        }
    }

    /**
     * Same steps as appendDiguaLog, for .timeline.log.
     */
    public static File appendTimelineLog(Context context, String timelineContent) {
        FileOutputStream fileOutputStream = null;
        fileLock.lock();
        try {
            File logDir = getLogDir(context);
            if (!logDir.exists()) {
                fileLock.unlock();
                return null;
            }
            File logFile = new File(logDir, ".timeline.log");
            fileOutputStream = new FileOutputStream(logFile, true);
            fileOutputStream.write(timelineContent.getBytes("utf-8"));
            fileOutputStream.flush();
            try {
                fileOutputStream.close();
            } catch (Exception ignored) {
            }
            fileLock.unlock();
            return logFile;
        } catch (IOException ignored) {
            if (fileOutputStream == null) {
                fileLock.unlock();
                return null;
            }
            try {
                fileOutputStream.close();
            } catch (Exception unused3) {
            }
            fileLock.unlock();
            return null;
        } catch (Throwable ignored) {
            if (fileOutputStream == null) {
                fileLock.unlock();
                return null;
            }
            try {
                fileOutputStream.close();
            } catch (Exception unused5) {
            }
            fileLock.unlock();
            return null;
        }
    }

    /**
     * Gzips a file by first renaming it to "<name>.up", so that appends after the rename start a
     * new file instead of mixing into the data being compressed. For example, .digua.log becomes
     * .digua.log.up and then .digua.log.gz, and the .up file is deleted. A missing input or a
     * failed rename returns null.
     */
    public static File compressFile(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        fileLock.lock();
        try {
            File up = new File(file.getAbsolutePath() + ".up");
            file.renameTo(up);
            if (up.exists()) {
                File gz = new File(file.getAbsolutePath() + ".gz");
                // FileOutputStream without append truncates, so an existing .gz from an earlier
                // run is overwritten.
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new FileOutputStream(gz));
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(up));
                byte[] bArr = new byte[8192];
                do {
                    int read = bufferedInputStream.read(bArr);
                    if (read > 0) {
                        gzipOutputStream.write(bArr, 0, read);
                    } else {
                        gzipOutputStream.flush();
                        gzipOutputStream.close();
                        bufferedInputStream.close();
                        // The .up copy is deleted only after the gzip stream has been closed, so
                        // the data is written out before the source is removed.
                        deleteFile(up);
                        fileLock.unlock();
                        return gz;
                    }
                } while (true);
            }
            fileLock.unlock();
            return null;
        } catch (Throwable th) {
            fileLock.unlock();
            throw th;
        }
    }

    /**
     * Probes whether basePath accepts new files. It creates writetest.tmp, writes one character,
     * and removes the file again. Any exception gives false. The method is static synchronized, so
     * it shares the FileUtil class monitor with appendDlLog.
     */
    public static synchronized boolean canWriteDir(String basePath) {
        boolean z = true;
        File file = null;
        try {
            file = new File(basePath, "writetest.tmp");
            if (file.exists()) {
            	deleteFile(file);
            }
            file.createNewFile();
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(1);
            fileWriter.close();
            try {
                if (file.exists()) {
                	deleteFile(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return z;
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
            try {
                if (file != null && file.exists()) {
                	deleteFile(file);
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return z;
        } catch (Throwable th) {
            try {
                if (file != null && file.exists()) {
                	deleteFile(file);
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * True only when str is non-empty and AppUtils.fileExists reports the path as existing.
     */
    public static boolean isValidPath(String str) {
        return !TextUtils.isEmpty(str) && AppUtils.fileExists(str);
    }

    public static boolean hasFreeSpace(Context context, double minSpaceBytes) {
        return hasEnoughSpace(context, minSpaceBytes);
    }

    /** Creates the file (and its folders), or empties it when it exists. */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        new java.io.FileOutputStream(file).close();
        return file;
    }

    /**
     * Checks free space on the volume of the app's external files directory. Four blocks are held
     * back as a reserve. For example, 1000 free blocks of 4096 bytes give 996 × 4096 = 4,079,616
     * usable bytes, enough for a 4,000,000-byte request. The PathConfig root list is read but
     * plays no part in the result.
     */
    public static boolean hasEnoughSpace(Context context, double minSpaceBytes) {
        List<String> paths = PathConfig.storageRoots;
        File file = context.getExternalFilesDir("");
        StatFs statFs = new StatFs(file.getPath());
        return (((double) statFs.getAvailableBlocks()) - 4.0d) * ((double) statFs.getBlockSize()) >= minSpaceBytes;
    }

    /**
     * Copies an asset to the file at path in 8 KiB chunks. An IOException is logged only when
     * DebugFlags.enabled is on and is never rethrown, so the caller cannot tell a failed copy from
     * a good one.
     */
    public static void copyAsset(Context context, String path, String filename) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(filename);
            out = new FileOutputStream(path);
            byte[] bArr = new byte[8192];
            // The loop ends at the first read that returns 0 or less. Both streams are then closed
            // before returning.
            do {
                int read = in.read(bArr);
                if (read > 0) {
                    out.write(bArr, 0, read);
                } else {
                    try {
                        out.close();
                        in.close();
                        return;
                    } catch (IOException e) {
                        if (DebugFlags.enabled) {
                            Log.i("zz", e.getMessage(), e);
                            return;
                        }
                        return;
                    }
                }
            } while (true);
        } catch (IOException e) {
            if (DebugFlags.enabled) {
                Log.i("zz", e.getMessage(), e);
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e4) {
                if (DebugFlags.enabled) {
                    Log.i("zz", e4.getMessage(), e4);
                }
            }
        } catch (Throwable th) {
            try {
                out.close();
                in.close();
            } catch (IOException e3) {
                if (DebugFlags.enabled) {
                    Log.i("zz", e3.getMessage(), e3);
                }
            }
            throw th;
        }
    }

    /**
     * Copies src to dst in 8 KiB chunks, overwriting dst. Like copyAsset, it reports IOExceptions
     * only through debug logging and otherwise returns normally.
     */
    public static void copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] bArr = new byte[8192];
            for (int read = in.read(bArr); read > 0; read = in.read(bArr)) {
                out.write(bArr, 0, read);
            }
            try {
                out.close();
                in.close();
            } catch (IOException e) {
                if (DebugFlags.enabled) {
                    Log.i("zz", e.getMessage(), e);
                }
            }
        } catch (IOException e) {
            if (DebugFlags.enabled) {
                Log.i("zz", e.getMessage(), e);
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e3) {
                if (DebugFlags.enabled) {
                    Log.i("zz", e3.getMessage(), e3);
                }
            }
        } catch (Throwable th) {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e4) {
                if (DebugFlags.enabled) {
                    Log.i("zz", e4.getMessage(), e4);
                }
            }
            throw th;
        }
    }

    /**
     * Removes a file or a whole directory tree. When DebugFlags.enabled is on, it first logs every
     * caller frame on the current stack and the target path.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            if (DebugFlags.enabled) {
                for (StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
                    Log.e("FileUtil", StringUtils.builder("called by ").append(stackTraceElement.getClassName()).append(".").append(stackTraceElement.getMethodName()).append("/").append(stackTraceElement.getFileName()).toString());
                }
                Log.e("FileUtil", StringUtils.builder("deleteFile path = ").append(file.getPath()).toString());
            }
            // renamed to a unique name first, then deleted
            if (file.isFile()) {
                File renamed = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(renamed);
                renamed.delete();
                return;
            }
            // File.delete removes only empty directories, so the children are deleted recursively
            // before the directory itself is renamed and deleted.
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file3 : listFiles) {
                	deleteFile(file3);
                }
            }
            File file4 = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(file4);
            file4.delete();
        }
    }

    /**
     * Fetches a URL into file and returns true when the stream ends. An IOException, including an
     * HTTP error status raised by getInputStream, is logged and gives false. Other throwables are
     * rethrown after the connection is closed.
     */
    public static boolean downloadFile(String str, File file) {
        HttpURLConnection httpURLConnection = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream(), 8192);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file), 8192);
            while (true) {
                // Bytes are copied one at a time. The 8 KiB buffered streams on both sides keep
                // each single-byte call from reaching the network or disk.
                int read = bufferedInputStream.read();
                if (read != -1) {
                    bufferedOutputStream.write(read);
                } else {
                    httpURLConnection.disconnect();
                    try {
                        bufferedOutputStream.close();
                        bufferedInputStream.close();
                    } catch (IOException ignored) {
                    }
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e("FileUtil", "Error in downloadBitmap - " + e);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException unused3) {
            }
            return false;
        } catch (Throwable th) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException unused4) {
            }
            throw th;
        }
    }

    /**
     * Looks up a download by name across all storage roots and returns the first copy that exists.
     * If none exists, it returns the path in the last root's directory as the default location.
     * With an empty name or no root list, the result is null.
     */
    public static File getExistingFile(Context ctx, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        List<String> sdRootList = PathConfig.getStorageRoots(ctx);
        File defaultFile = null;
        if (sdRootList != null) {
            int n = sdRootList.size();
            for (int i = 0; i < n; i++) {
                // getDownloadDirFor maps the first root to digua/downs under the app's files
                // directory and later roots to the second root's digua/downs. With roots [A, B],
                // the candidates are downs/name and then B/digua/downs/name, and the latter is
                // returned if neither exists.
                File dir = getDownloadDirFor(ctx, sdRootList.get(i));
                File file = new File(dir, name);
                if (file.exists()) {
                    return file;
                }
                if (i == n - 1 && defaultFile == null) {
                    defaultFile = new File(dir, name);
                }
            }
        }
        return defaultFile;
    }

    /**
     * Rewrites a path under /storage/emulated/0 to the same path under /storage/emulated/legacy.
     * For example, /storage/emulated/0/x.apk becomes /storage/emulated/legacy/x.apk. Other paths
     * are returned unchanged.
     */
    public static File getLegacyFile(File file) {
        File legacyFile = file;
        String replace = legacyFile.getAbsolutePath();
        if (replace.startsWith("/storage/emulated/0")) {
            legacyFile = new File(replace.replace("/storage/emulated/0", "/storage/emulated/legacy"));
        }
        return legacyFile;
    }

    /**
     * Unpacks the first .apk entry of a zip into digua/ziptemp and returns it, or null when there
     * is none or extraction fails. Entry names are decoded as GBK through the Apache Ant ZipFile.
     */
    public static File extractApkFromZip(Context context, File src) {
        ZipFile zipFile = null;
        File destDir = getZipTempDir(context);
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        File apk = null;
        File extracted = null;
        try {
            zipFile = new ZipFile(src, "GBK");
            Enumeration enumeration = zipFile.getEntries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                String name = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    continue;
                } else {
                    // The extension match ignores case, so "Game.APK" also qualifies.
                    if (name.toLowerCase().endsWith(".apk")) {
                        File f = new File(destDir.getPath() + File.separator + name);
                        // An entry whose name resolves outside ziptemp, for example through "../",
                        // is skipped rather than written.
                        if (!isInsideDir(destDir, f)) {
                            continue;
                        }
                        apk = f;
                        // A file already present at the target path is reused as it is, without
                        // comparing its contents with the entry.
                        if (!f.exists()) {
                            InputStream is = zipFile.getInputStream(zipEntry);
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(apk), 2048);
                            byte[] buf = new byte[2048];
                            while (true) {
                                int count = is.read(buf, 0, buf.length);
                                if (count == -1) {
                                    break;
                                }
                                bos.write(buf, 0, count);
                            }
                            bos.flush();
                            bos.close();
                            is.close();
                        }
                        extracted = apk;
                        // only the first apk entry is used
                        break;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A partly written APK is removed so that a later call does not reuse a truncated file
            // through the exists check above.
            if (apk != null && apk.exists()) {
            	deleteFile(apk);
            }
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException ee) {
            }
        }
        return extracted;
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. The trailing
     * separator makes a sibling such as /x/ziptemp2/a fail for base /x/ziptemp, which a plain
     * prefix test would accept.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Each of these directory getters returns a folder under the external files directory and
     * creates it when missing.
     */
    public static File getDiguaDir(Context ctx) {
        File file = ctx.getExternalFilesDir("");
        File dir = new File(file, "/digua");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getArchiveDir(Context ctx) {
        File file = ctx.getExternalFilesDir("");
        File dir = new File(file, "/digua/archive/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Free bytes available to the app on the volume holding file. The block size is cast to long
     * to avoid int overflow, as in getTotalSpace.
     */
    public static long getAvailableSpace(File file) {
        StatFs statFs = new StatFs(file.getPath());
        return statFs.getAvailableBlocks() * ((long) statFs.getBlockSize());
    }

    /**
     * Queries only the _data column and returns its value from the first row. A null cursor or an
     * empty result gives null. The cursor is closed on every path. If _data is absent,
     * getColumnIndexOrThrow throws, and the exception propagates after the cursor is closed.
     */
    public static String getDataColumn(Context context, Uri uri, String str, String[] strArr) {
        Cursor cursor = null;
        String[] strArr2 = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, strArr2, str, strArr, null);
            if (!(cursor == null || !cursor.moveToFirst())) {
                String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                if (cursor != null) {
                    cursor.close();
                }
                return string;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    public static File getTempDir(Context ctx) {
        File file = ctx.getExternalFilesDir("");
        File dir = new File(file, "/digua/temp/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDownsDir(Context ctx) {
        File file = ctx.getExternalFilesDir("");
        File dir = new File(file, "/digua/downs/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Chooses where downloads go. A fileName equal to the first storage root selects digua/downs
     * under the app's own files directory. Anything else selects the second root's digua/downs, or
     * the app's own directory when there are fewer than two roots.
     */
    public static File getDownloadDirFor(Context ctx, String fileName) {
        String name = "";
        List<String> dri = PathConfig.getStorageRoots(ctx);
        if (dri != null && !dri.isEmpty()) {
            name = dri.get(0);
        }
        if (name.equals(fileName)) {
            return getDownsDir(ctx);
        }
        File d = getSdDownsDir(ctx);
        return d == null ? getDownsDir(ctx) : d;
    }

    /**
     * Lookup counterpart of getDownloadFile. For the plain-URL and default cases it searches every
     * storage root through getExistingFile, so a file downloaded to either volume is found. The
     * emulator and archive cases return the fixed path whether or not it exists.
     */
    public static File getCachedFile(Context context, String url, Long gameId, Long packageId, Long version,
			String gameTitle, String extension) {
		if (url == null)
			return null;
		if (gameId == -1 && packageId == -1 && version == -1) {
			String name = buildFileName(url, extension);
			return getExistingFile(context, name);
		}
		if (gameId == 6) {
			if (url.equals("https://res.example/android/mnq/emulator_arcade.apk")) {
				return EmulatorPaths.ARCADE_APK;
			} else {
				File romdir = new File("/storage/emulated/0/Android/data/com.obmelin/files/ROMs/MAME4all//roms");
				return new File(romdir, getUrlFileName(url));
			}
		} else if (gameId == 7) {
			if (url.equals("https://res.example/android/mnq/emulator_fc.apk")) {
				return EmulatorPaths.FC_APK;
			} else {
				File romdir = new File(EmulatorPaths.FC_ROMS_DIR);
				return new File(romdir, getUrlFileName(url));
			}
		} else if (gameId == 10) {
			if (url.equals("https://res.example/android/mnq/emulator_gba.apk")) {
				return EmulatorPaths.GBA_APK;
			} else {
				File romdir = new File(EmulatorPaths.GBA_ROMS_DIR);
				return new File(romdir, getUrlFileName(url));
			}
		} else if (gameId == 11) {
			if (url.equals("https://res.example/android/mnq/emulator_nds_cn.apk")) {
				return EmulatorPaths.NDS_CN_APK;
			} else {
				File romdir = new File(EmulatorPaths.NDS_ROMS_DIR);
				return new File(romdir, getUrlFileName(url));
			}
		} else if (gameId == 9) {
			return new File(getArchiveDir(context), String.format("%d_%s.dar", packageId, gameTitle));
		} else {
			String fn = String.format("%d_%d_%d.%s", gameId, packageId, version, extension);
			return getExistingFile(context, fn);
		}
	}

    public static File getImgsDir(Context ctx) {
        File file = ctx.getExternalFilesDir("");
        File dir = new File(file, "/digua/imgs/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;

    }

    /**
     * Builds the in-progress .tmp path for a download. Here fileName is a directory path. The
     * extension argument is treated as a MIME type and mapped through getExtension before use.
     * Emulator and ROM directories are created when missing, so the caller can open the file
     * directly.
     */
    public static File getTempDownloadFile(Context context, String fileName, String url, Long gameId, Long packageId, Long version,
			String gameTitle, String extension) {
		File dir;
		if (url == null) {
			return null;
		} else if (gameId == -1 && packageId == -1 && version == -1) {
			// Plain-URL downloads become "<urlname>.tmp" directly inside fileName.
			String name = buildFileName(url, getExtension(extension));
			return new File(fileName, String.format("%s.tmp", name));
		} else if (gameId.equals(6L)) {
			if (url.equals("https://res.example/android/mnq/emulator_arcade.apk")) {
				// The installer APKs for the emulator ids download to EmulatorPaths.DOWNLOAD_DIR
				// under fixed .tmp names, not next to their final location.
				File downloadDir = EmulatorPaths.DOWNLOAD_DIR;
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				return new File(downloadDir, "app_emulator_arcade.apk.tmp");
			} else {
				dir = new File("/storage/emulated/0/Android/data/com.obmelin/files/ROMs/MAME4all//roms");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String name = getUrlFileName(url);
				return new File(dir, StringUtils.concat(name, ".tmp"));
			}
		} else if (gameId.equals(7L)) {
			if (url.equals("https://res.example/android/mnq/emulator_fc.apk")) {
				File downloadDir = EmulatorPaths.DOWNLOAD_DIR;
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				return new File(downloadDir, "app_emulator_fc.apk.tmp");
			} else {
				dir = new File(EmulatorPaths.FC_ROMS_DIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String name = getUrlFileName(url);
				return new File(dir, StringUtils.concat(name, ".tmp"));
			}
		} else if (gameId.equals(10L)) {
			if (url.equals("https://res.example/android/mnq/emulator_gba.apk")) {
				File downloadDir = EmulatorPaths.DOWNLOAD_DIR;
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				return new File(downloadDir, "app_emulator_gba.apk.tmp");
			} else {
				dir = new File(EmulatorPaths.GBA_ROMS_DIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String name = getUrlFileName(url);
				return new File(dir, StringUtils.concat(name, ".tmp"));
			}
		} else if (gameId.equals(11L)) {
			if (url.equals("https://res.example/android/mnq/emulator_nds_cn.apk")) {
				File downloadDir = EmulatorPaths.DOWNLOAD_DIR;
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				return new File(downloadDir, "app_emulator_nds_cn.apk.tmp");
			} else {
				dir = new File(EmulatorPaths.NDS_ROMS_DIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String name = getUrlFileName(url);
				return new File(dir, StringUtils.concat(name, ".tmp"));
			}
		} else if (gameId.equals(9L)) {
			File dest = getArchiveDir(context);
			String fn = String.format("%d_%s.tmp", packageId, gameTitle);
			return new File(dest, fn);
		} else {
			String ext = getExtension(extension);
			// For example, 123, 45, 6 and "application/vnd.android.package-archive" give
			// "123_45_6.apk.tmp", provided MimeTypeMap maps that type to "apk".
			String fn = String.format("%d_%d_%d.%s.tmp", gameId, packageId, version, ext);
			return new File(fileName, fn);
		}
	}

    /**
     * Returns the part of a URL after its last "/". An empty URL or one without a slash gives
     * null, and the URL must be non-null.
     */
    public static String getUrlFileName(String url) {
        if (url.length() == 0) {
            return null;
        }
        int index = url.lastIndexOf("/");
        if (index == -1) {
            return null;
        }

        String realName = url.substring(index + 1);
        // strips a trailing "_<digits>" before ".zip"
        Pattern pattern = Pattern.compile("([^_]*)_\\d+\\.zip$", 2);
        Matcher matched = pattern.matcher(realName);
        // The flag 2 is Pattern.CASE_INSENSITIVE, and matches() must cover the whole name. So
        // "game_123.zip" becomes "game.zip" and "GAME_5.ZIP" becomes "GAME.zip". "a_b_12.zip" is
        // left as it is, because [^_]* cannot cross the first underscore.
        if (matched.matches()) {
            index = realName.lastIndexOf("_");
            realName = realName.substring(0, index) + ".zip";
        }
        return realName;
    }

    /**
     * Maps a MIME type to its extension through MimeTypeMap. A null or empty input gives null.
     */
    public static String getExtension(String ext) {
        return (ext == null || ext.length() <= 0) ? null
                : android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(ext);
    }

    /**
     * With at least two storage roots, this returns Android/data/<package>/files/digua/temp on the
     * second root and creates the folders. Otherwise it falls back to getTempDir on the app's own
     * external files directory.
     */
    public static File getSdTempDir(Context ctx) {
        List<String> dri = PathConfig.getStorageRoots(ctx);
        if (dri == null || dri.isEmpty() || dri.size() <= 1) {
            return getTempDir(ctx);
        } else {
            String root = dri.get(1);
            String pkName = ctx.getPackageName();
            // result unused; the call makes the app's download directory exist
            ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            String name = String.format("Android/data/%s/files", pkName);
            File file = new File(root, name);
            if (!file.exists()) {
                file.mkdirs();
            }
            File dir = new File(file, "/digua/temp/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
    }

    /**
     * Returns null when there are fewer than two storage roots. The folder sits directly under the
     * second root as digua/downs, not inside Android/data like getSdTempDir.
     */
    public static File getSdDownsDir(Context ctx) {
        List<String> dri = PathConfig.getStorageRoots(ctx);
        if (dri == null || dri.isEmpty() || dri.size() <= 1) {
            return null;
        }
        String root = dri.get(1);
        File dir = new File(root, "/digua/downs/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

	/**
	 * Derives a file name from a URL. It drops the fragment, then the query, then everything up to
	 * the last "/". For example, "a/b/game?v=2#top" becomes "game", and with extension "apk" it
	 * becomes "game.apk". A null or empty url gives "".
	 */
	public static String buildFileName(String url, String extension) {
		if (!TextUtils.isEmpty(url)) {
			// The idx > 0 test means a "#" or "?" at position 0 is kept.
			int idx = url.lastIndexOf('#');
			if (idx > 0) {
				url = url.substring(0, idx);
			}
			idx = url.lastIndexOf('?');
			if (idx > 0) {
				url = url.substring(0, idx);
			}
			idx = url.lastIndexOf('/');
			if (idx >= 0) {
				url = url.substring(idx + 1);
			}

			// The extension is appended only when no dot remains, so "game.zip" stays "game.zip"
			// whatever extension is passed.
			if (url.indexOf(".") == -1) {
				url = StringUtils.concat3(url, ".", extension);
			}
		} else {
			url = "";
		}
		return url;
	}


    /**
     * Size of a file, or the recursive total for a directory. A directory whose listFiles returns
     * null counts as 0. Unlike getDirectorySize, a plain file returns its own length.
     */
    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                size += f.isDirectory() ? getFileSize(f) : f.length();
            }
        }
        return size;
    }
}
