package app.install;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.data.ApkRecordDao;
import app.download.model2.DownloadRecord;
import app.ui.FileUtil;

/** Installing a downloaded data pack (.dpk): its data folder is unpacked, then the APK inside goes to the system installer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InstallDataPackTest {

    static final String GAME = "example.game.skyrunner";
    static final String OBB = "Android/obb/" + GAME + "/main.1." + GAME + ".obb";

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void finishedDataPackDownloadUnpacksTheDataAndStartsTheInstallerForItsApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // as on a device, the app's external files lie under the shared storage root (FileProvider's external-path)
        String files = app.getExternalFilesDir("").getPath();
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(files.substring(0, files.indexOf("/Android/data/"))));
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getExternalFilesDir(""), 1 << 20, 1 << 19, 1 << 19);
        byte[] obb = "obb data of sky runner".getBytes(StandardCharsets.UTF_8);
        File dpk = Pack.write(app, new File(app.getExternalFilesDir("download"), "skyrunner.dpk"), obb);

        // what the download service records for the finished file, then its install call
        DownloadRecord record = new DownloadRecord();
        record.title = dpk.getPath();
        record.label = "Sky Runner";
        record.packageName = GAME;
        record.lastModified = 1;
        record.path = "1.0";
        record.size = dpk.length();
        ApkRecordDao.saveApk(app, record);
        ApkRecordDao.refreshNotification(app, dpk.getPath());

        Intent install = await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
        });
        assertNotNull("the system installer is started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("skyrunner.apk", install.getData().getLastPathSegment());

        // the data folder is unpacked, and the ini file the uninstaller reads lists it
        String listed = Files.readAllLines(FileUtil.getIniFile(app, GAME).toPath()).stream()
                .filter(l -> l.endsWith(OBB)).findFirst().orElse(null);
        assertNotNull("the ini file lists the data file", listed);
        assertArrayEquals(obb, Files.readAllBytes(new File(listed).toPath()));
    }

    static final class Pack {
        /** A data pack as the store serves it: the masked manifest, the game's APK and its obb folder. */
        static File write(Context app, File dpk, byte[] obb) throws Exception {
            String manifest = "<config><label>Sky Runner</label><package>" + GAME + "</package><versionCode>1</versionCode>"
                    + "<destinations><item>" + OBB.replace('/', '\\') + "</item></destinations></config>";
            byte[] data = manifest.getBytes(StandardCharsets.UTF_8);
            byte[] mask = app.getPackageName().getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= mask[i % mask.length];
            }
            dpk.getParentFile().mkdirs();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dpk))) {
                zip.putNextEntry(new ZipEntry("manifest.data"));
                zip.write(data);
                zip.putNextEntry(new ZipEntry("skyrunner.apk"));
                zip.write((GAME + ":1\n").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry(OBB));
                zip.write(obb);
            }
            return dpk;
        }
    }
}
