/*
 * Backs up and restores an app's files by running a bundled atar binary through shell commands,
 * and turns the tar it writes into a .dar file with a random-length header. prepareAtarBinary must
 * run first so the binary exists and is executable. saveConfigFile then writes <pkg>.cfg, and
 * runArchiveBackup builds an atar -b command that names a source directory, that .cfg and data
 * paths, and writes <pkg>.tar. copyFile prefixes the header and removes the tar,
 * copyStrippingHeader reads the header length back and skips it, and restoreArchive runs atar -r.
 */
package com.obmelin.mgmt.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.FileUtils;
import com.obmelin.util.TaskRunner;
import app.ui.ToastHelper;
import com.dorrevik.libcore.zip.StorageVolumes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class ArchiveHelper {

    /**
     * Maps a package name to absolute paths under the storage root, filled once from the
     * white_list asset. If loading fails the map stays empty, so the next call tries again.
     */
    private static final Map<String, List<String>> whiteLists = new HashMap<String, List<String>>();

    /**
     * Each property value is a comma-separated list of paths relative to the storage root: a value
     * "a/b,c" becomes root/a/b and root/c. Keys with empty values get no entry, and a package
     * without an entry yields null.
     */
    private static synchronized List<String> getWhiteList(Context context, String pkgName) {
        if (whiteLists.isEmpty()) {
            InputStream is = null;
            try {
                is = DiguaApp.getContext().getAssets().open("white_list");
                Properties pros = new Properties();
                pros.load(is);
                for (Object k : pros.keySet()) {
                    final String key = String.valueOf(k);
                    if (!whiteLists.containsKey(key)) {
                        String value = pros.getProperty(key);
                        if (!TextUtils.isEmpty(value)) {
                            String[] paths = value.split(",");
                            List<String> list = new ArrayList<String>();
                            for (int i = 0; i < paths.length; i++) {
                                list.add(StorageVolumes.getRootDir(context).getAbsolutePath()
                                        + File.separator + paths[i]);
                            }
                            whiteLists.put(key, list);
                        }
                    }
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return whiteLists.get(pkgName);
    }

    /**
     * 拷贝文件并在前面加上随机文件头，完成后删除源文件
     * 
     * @param src 源文件路径
     * @param dst 目标文件路径
     * @return 成功返回文件大小，源文件不存在返回0，失败返回-1
     */
    public static long copyFile(String src, String dst) {
        // A missing source returns 0 before anything is opened or deleted. Past this check, the
        // finally block deletes the source on success and on failure alike. The output is the
        // header followed by the unchanged source bytes, so its size is the source size plus 20 to
        // 67 bytes.
        final File fi = new File(src);
        if (!fi.exists()) {
            // 文件不存在
            return 0;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        final File fo = new File(dst);
        try {
            fis = new FileInputStream(fi);
            fos = new FileOutputStream(fo);

            int len = -1;
            byte[] buf = new byte[8 * 1024];

            fos.write(buildRandomHeader());
            while ((len = fis.read(buf)) >= 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            fis.close();
            fis = null;
            fos.close();
            fos = null;

            // 返回生成的dar文件大小
            return fo.length();
        } catch (final FileNotFoundException e) {
        } catch (final IOException e) {
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
                if (null != fos) {
                    fos.close();
                }
                // 删除固定的.tar文件
                FileUtils.delete(new File(src));
            } catch (final IOException e) {
            }
        }
        return -1;
    }

    /**
     * The header is a 4-byte big-endian length followed by that many random bytes. len is 16 +
     * floor(r*48) for r in [0,1), so it runs from 16 to 63. For example, r=0.5 gives len 40 and a
     * 44-byte header starting 00 00 00 28.
     */
    private static byte[] buildRandomHeader() {
        // 生成16 - 63的随机数
        final int len = (int) (16 + Math.random() * 48);
        final byte[] header = new byte[len + 4];
        // 将size保存在文件头
        byte b0 = (byte) (len >> 24 & 0xFF);
        byte b1 = (byte) (len >> 16 & 0xFF);
        byte b2 = (byte) (len >> 8 & 0xFF);
        byte b3 = (byte) (len & 0xFF);
        System.arraycopy(new byte[] {
                b0, b1, b2, b3
        }, 0, header, 0, 4);
        // 生成随机数据
        for (int i = 4; i < 4 + len; i++) {
            // Each filler byte is in 0 to 254, because r*255 is truncated before the cast.
            header[i] = (byte) (Math.random() * 0xFF);
        }

        return header;
    }

    /**
     * If the external data directory is over 30 MiB, only white-listed paths are archived. With no
     * white-list entry, the method returns before any command runs. Otherwise the whole data
     * directory is added, but only if it exists.
     */
    public static void runArchiveBackup(final Context context, final String pkgName,
            final String sourceDir, final String configPath, boolean showToast) {
        Context ctx = context;
        File parentPath = FileUtils.ensureDir(FileUtils.getBackupDirPath(ctx));
        final StringBuffer cmd = new StringBuffer();
        cmd.append(shellQuote(sourceDir)).append(" ");
        cmd.append(shellQuote(configPath)).append(" ");

        final String dataDirPath = String.format(
                FileUtils.ensureDir(FileUtils.getStoragePath(ctx)) + "/Android/data/%s", pkgName);
        final File dataDir = new File(dataDirPath);
        boolean isTooBig = FileUtils.getDirSize(dataDir) > 30 * 1024 * 1024;

        // 如果大于30M，备份白名单中的资源
        if (isTooBig) {
            List<String> whiteList = getWhiteList(context, pkgName);
            if (whiteList == null || whiteList.isEmpty()) {
                // showToast only controls the toast; the backup is abandoned either way.
                if (showToast) {
                    DiguaApp.getHandler().post(new Runnable() {
                        @Override
                        public final void run() {
                            final String msg = context.getResources().getString(
                                    R.string.archive_backup_failed_too_big);
                            ToastHelper.getInstance(context).show(msg);
                        }
                    });
                }
                return;
            }
            for (int i = 0; i < whiteList.size(); i++) {
                final String path = whiteList.get(i);
                final File file = new File(path);
                if (file.exists()) {
                    // Paths that do not exist are left out. A white list whose paths are all
                    // missing still runs the backup, with only the source directory and config.
                    cmd.append(shellQuote(path)).append(" ");
                }
            }
            // 否则直接备份data目录
        } else {
            if (dataDir.exists()) {
                cmd.append(shellQuote(dataDir.getAbsolutePath())).append(" ");
            }
        }
        // Every argument goes through shellQuote, so spaces or quotes in names cannot split an
        // argument. The commands are joined by ";", so the config is removed whatever atar
        // returns.
        TaskRunner.runCommand(context, String.format(
                "%s -b %s %s %s; rm %s;",
                shellQuote(context.getFilesDir().getAbsolutePath() + "/atar"), shellQuote(pkgName),
                shellQuote(parentPath.getPath() + "/" + pkgName + ".tar"),
                cmd.toString(), shellQuote(configPath)));
    }

    public static boolean restoreArchive(Context context, String pkgName, String archivePath) {
        File parentFile = new File(archivePath);
        // The .cfg is expected next to the archive as <parent>/<pkgName>.cfg, the name
        // saveConfigFile writes. Both files are removed after atar -r, whatever its result.
        String cfg = parentFile.getParent().concat("/").concat(pkgName).concat(".cfg");
        return TaskRunner.runCommand(
                context,
                String.format("%s -r %s %s;rm %s %s;",
                        shellQuote(context.getFilesDir().getAbsolutePath() + "/atar"),
                        shellQuote(pkgName), shellQuote(archivePath), shellQuote(archivePath),
                        shellQuote(cfg)));
    }

    private static String shellQuote(String arg) {
        // Wraps the argument in single quotes and turns each embedded quote into '\'' (close,
        // escaped quote, reopen). For example, it's becomes 'it'\''s'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Reads the 4-byte big-endian length that buildRandomHeader wrote and skips that many bytes
     * before copying the rest. If the first read returns fewer than 4 bytes, nothing is skipped.
     * Any exception yields -1.
     */
    public static int copyStrippingHeader(String fromPath, String toPath) {
        final File fromFile = new File(fromPath);
        final File toFile = new File(toPath);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(fromFile);
            os = new FileOutputStream(toFile);
            byte[] szbuf = new byte[4];
            // 前面四个字节为文件头，表示文件头的长度
            if (is.read(szbuf) >= 4) {
                // Example: bytes 00 00 00 28 give 40, so the next 40 random bytes are skipped.
                int sz = (szbuf[0] << 24) + ((szbuf[1] & 0xFF) << 16) + ((szbuf[2] & 0xFF) << 8)
                        + (szbuf[3] & 0xFF);
                is.skip(sz);
            }
            int count = 0;
            byte[] buf = new byte[8192];
            while ((count = is.read(buf)) > 0) {
                os.write(buf, 0, count);
            }
            os.flush();
            os.close();
            os = null;
            is.close();
            is = null;
            return Integer.parseInt(String.valueOf(toPath.length()));
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes a Properties file named <resultPath><packageName>.cfg, so resultPath must end with a
     * separator. Signatures are stored as their char strings joined by commas. Returns false only
     * if opening or storing the file throws.
     */
    public static boolean saveConfigFile(PackageInfo pkgInfo, String resultPath, String appName) {
        final Properties cfg = new Properties();
        cfg.put("pkgName", pkgInfo.packageName);
        cfg.put("title", appName);
        cfg.put("sourceDir", pkgInfo.applicationInfo.sourceDir);
        cfg.put("dataDir", pkgInfo.applicationInfo.dataDir);
        cfg.put("versionCode", String.valueOf(pkgInfo.versionCode));
        cfg.put("versionName", pkgInfo.versionName);

        final List<String> sigs = new ArrayList<String>();
        for (Signature sig : pkgInfo.signatures) {
            sigs.add(sig.toCharsString());
        }
        cfg.put("signatures", TextUtils.join(",", sigs));

        boolean result = false;
        try {
            final FileOutputStream fos = new FileOutputStream(new StringBuilder(resultPath)
                    .append(pkgInfo.packageName).append(".cfg").toString());
            cfg.store(fos, "");
            result = true;
        } catch (final FileNotFoundException e) {
        } catch (final IOException e) {
        }
        return result;
    }

    /**
     * The asset is extracted only when the file is absent, but chmod 755 runs on every call, so an
     * existing copy is made executable again.
     */
    public static void prepareAtarBinary(Context context) {
        File workdir = context.getFilesDir();
        if (!workdir.exists()) {
            workdir.mkdirs();
        }
        // 释放atar工具到应用目录
        File atar = new File(workdir, "atar");
        if (!atar.exists()) {
            String atarPath = null;
            // Any ABI name without "arm" gets the x86 build.
            if (Build.CPU_ABI.toLowerCase(Locale.getDefault()).contains("arm")) {
                atarPath = "atar/armeabi/atar";
            } else {
                atarPath = "atar/x86/atar";
            }
            FileUtils.copyAsset(context, atar.getAbsolutePath(), atarPath);
        }

        TaskRunner.runCommand(
                context,
                String.format(
                        "chmod 755 %s",
                        shellQuote(atar.getAbsolutePath())));
    }
    
    /**
     * If the package has no installed-app record, or its recorded version code differs from
     * versionCode, the task runs only after the user confirms the mismatch dialog. Otherwise it
     * runs at once.
     */
    public static void startBackupTask(final Context context, final String archivePath,
            final String pkgName, final String appName, final int versionCode) {
        PackageRecord pr = InstalledAppDao.findByPackage(context, pkgName);
        final ArchiveRestoreTask task = new ArchiveRestoreTask(context, archivePath, pkgName,
                appName);
        if (pr == null || pr.getVersionCode() != versionCode) {
            DialogUtils.showDismatchDialog(new DialogUtils.DismatchCallback() {
                @Override
                public void onConfirm() {
                    task.execute(new Long[] {});
                }
            });
        } else {
            task.execute(new Long[] {});
        }
    }
}
