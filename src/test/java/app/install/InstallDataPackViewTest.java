package app.install;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.ManageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ui.FileUtil;

/**
 * A data pack (.dpk) opened from a file manager (ManageActivity's VIEW): its data folder is unpacked, then the APK
 * inside goes to the system installer. A class of its own: the FileProvider keeps the first storage root it saw.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InstallDataPackViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void dataPackOpenedFromAFileManagerUnpacksTheDataAndStartsTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        String files = app.getExternalFilesDir("").getPath();
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(files.substring(0, files.indexOf("/Android/data/"))));
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getExternalFilesDir(""), 1 << 20, 1 << 19, 1 << 19);
        byte[] obb = "obb data from a file manager".getBytes(StandardCharsets.UTF_8);
        File dpk = InstallDataPackTest.Pack.write(app, new File(app.getExternalFilesDir("shared"), "skyrunner.dpk"), obb);
        // the app's own folder on the storage, made on its earlier runs (logs, images, downloads)
        new File(app.getExternalFilesDir(""), "digua").mkdirs();

        // a file manager opens the pack with the app (no download record of it)
        Robolectric.buildActivity(ManageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(dpk), app, ManageActivity.class)).setup();

        Intent install = await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) && i.getData() != null
                    && "skyrunner.apk".equals(i.getData().getLastPathSegment()) ? i : null;
        });
        assertNotNull("the system installer is started for the pack's APK", install);
        String listed = Files.readAllLines(FileUtil.getIniFile(app, InstallDataPackTest.GAME).toPath()).stream()
                .filter(l -> l.endsWith(InstallDataPackTest.OBB)).findFirst().orElse(null);
        assertNotNull("the ini file lists the data file", listed);
        assertArrayEquals(obb, Files.readAllBytes(new File(listed).toPath()));
    }
}
