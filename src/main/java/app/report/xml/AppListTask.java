/*
 * Lists the user-installed packages on the device, with their requested permissions, as a UTF-8
 * XML document of type apps. The installed-package query is filtered in turn, dropping packages
 * AppUtils reports as not installed, system packages, packages whose install location is not in
 * allowedApps, this app itself and emulator packages. Each package that passes becomes a
 * DownloadTask entry whose tags are filled from its requested permissions, and the entries are
 * serialized in query order. Debug builds log the elapsed time and entry count.
 */
package app.report.xml;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import app.download.model2.DownloadTask;
import app.download.model.StorageLocation;
import app.ui.DebugFlags;
import app.ui.AppUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class AppListTask extends XmlTask {

    /**
     * Install locations to accept. Null disables location filtering, while an empty list rejects
     * every package.
     */
    public List<StorageLocation> allowedApps;

    public AppListTask(Context context, List<StorageLocation> allowedApps) {
        super(context);
        this.allowedApps = allowedApps;
    }

    @Override
    public byte[] generate() throws Exception {
        long start = System.currentTimeMillis();
        Context context = this.context;
        List<StorageLocation> allowedApps = this.allowedApps;

        ArrayList<DownloadTask> apps = new ArrayList<>();

        PackageManager manager = context.getPackageManager();
        int flags;
        int extra = 0;

        // From API 28 the query adds the signing-certificate bit, and from API 30 also the
        // match-all bit. Older versions request GET_SIGNATURES instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // MATCH_DEFAULT_ONLY | GET_SIGNING_CERTIFICATES
            flags = PackageManager.MATCH_DEFAULT_ONLY;
            flags = flags | (1 << 27);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // MATCH_ALL
                extra = 1 << 17;
                flags = flags | extra;
            }
        } else {
            flags = PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_SIGNATURES;
        }

        List<PackageInfo> packages = manager.getInstalledPackages(flags);

        for (PackageInfo info : packages) {
            if (info != null) {
                String packageName = info.packageName;
                if (!AppUtils.isPackageInstalled(context, packageName)) {
                    continue;
                }

                // FLAG_SYSTEM stays set on updated system apps, so those are dropped as well.
                boolean isSystem = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

                if (isSystem) {
                    // 不收集系统软件
                    continue;
                }

                if (allowedApps != null) {
                    StorageLocation storage = AppUtils.getInstallLocation(context, packageName);
                    // contains relies on StorageLocation equality, so the value from
                    // getInstallLocation must equal one of the listed entries to pass.
                    if (!allowedApps.contains(storage)) {
                        continue;
                    }
                }

                DownloadTask item = AppUtils.buildPackageEntry(context, manager, info);

                // item.key is the package name used from here on. Comparing it with
                // context.getPackageName keeps this app out of its own report.
                if (!context.getPackageName().equals(item.key) && !AppUtils.isEmulatorPackage(item.key)) {

                    // 设置权限
                    List<String> tags = new ArrayList<>();
                    Context c = context;
                    String pPackageName = item.key;

                    PackageManager packageManager = c.getPackageManager();
                    try {
                        // Permissions need a second lookup with GET_PERMISSIONS because the
                        // listing flags above do not include it. A package removed in between is
                        // logged and keeps an empty tag list.
                        PackageInfo p = packageManager.getPackageInfo(pPackageName,
                                PackageManager.GET_PERMISSIONS);
                        String[] requestedPermissions = p.requestedPermissions;
                        if (requestedPermissions != null) {
                            for (int i = 0; i < requestedPermissions.length; i++) {
                                tags.add(requestedPermissions[i]);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Assigning a new list replaces any tags that buildPackageEntry set on the
                    // entry.
                    item.tags = new ArrayList<String>(tags);

                    apps.add(item);
                }
            }
        }

        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", true);
        xml.startTag("", "data");
        xml.attribute("", "type", "apps");
        // The count is taken before serialization and used only by the debug log.
        int count = apps.size();
        // Each app uses the same element names as the app-detail report, without icon and
        // signature.
        for (DownloadTask item2 : apps) {
            xml.startTag("", "app");
            writeSafeTag(xml, "name", item2.getTitle());
            writeString(xml, "packageName", item2.key);
            writeString(xml, "versionCode", String.valueOf(item2.lastModified));
            writeString(xml, "versionName", item2.getPath());
            writeString(xml, "apkSize", String.valueOf(item2.size));
            writeString(xml, "installLocation", item2.type.name());
            writeString(xml, "path", item2.getLabel());

            // 此处返回应用需要的权限
            xml.startTag("", "promissions");
            List<String> promissions = item2.tags;
            if (promissions != null && !promissions.isEmpty()) {
                for (String permission : promissions) {
                    xml.startTag("", "item");
                    xml.text(permission == null ? "" : permission);
                    xml.endTag("", "item");
                }
            }
            xml.endTag("", "promissions");

            xml.endTag("", "app");
        }
        xml.endTag("", "data");
        xml.endDocument();
        String str = writer.toString();
        writer.close();
        long end = System.currentTimeMillis();

        if (DebugFlags.DEBUG)
            Log.d("com.example.market", "###################cost time =" + (end - start) + "|" + "apps.size = " + count);
        return str.getBytes("UTF-8");
    }
}
