package app.install;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.mgmt.service.DownloadService;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.widget.item.ListProgressBtn;
import com.obmelin.ui.widget.item.NgCommonItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.data.DownloadDao;
import app.download.action.ResourceItemBinder;
import app.download.model.DownloadState;
import app.download.model2.DownloadInfo;
import app.download2.StorageChecker;
import app.storage.PathConfig;

/** Installing a downloaded game through the system installer (silent install off), and uninstalling. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InstallApkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void downloadedGameButtonStartsTheSystemInstallerForItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // as on a device, the app's external files lie under the shared storage root (FileProvider's external-path)
        String files = app.getExternalFilesDir("").getPath();
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(files.substring(0, files.indexOf("/Android/data/"))));
        ResourceTO game = Device.resource(1004);
        DownloadInfo done = Device.download(game);

        ListProgressBtn button = Device.row(game);
        assertEquals(DownloadState.DOWNLOADED, await(() -> button.status == DownloadState.DOWNLOADED ? button.status : null));
        button.performClick();

        Intent install = await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
        });
        assertNotNull("the system installer is started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(done.filePath).getName(), install.getData().getLastPathSegment());
    }

    @Test
    public void uninstallQueueOpensTheSystemUninstallScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "example.game.skyrunner";
        shadowOf(app.getPackageManager()).installPackage(installed);

        UninstallQueue.enqueue(app, "example.game.skyrunner", false);

        Intent delete = await(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("the uninstall screen is started", delete);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:example.game.skyrunner", delete.getDataString());
    }

    @Test
    public void deleteDataInTheUninstallDialogRemovesTheGamesDataFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "example.game.skyrunner";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // the game keeps its data in its folder on the shared storage (no pack of it was installed by the app)
        File data = new File(PathConfig.getStorageRoot(app), "Android/data/example.game.skyrunner");
        new File(data, "files").mkdirs();
        assertTrue(data.isDirectory());

        // the uninstall as the queue starts it
        new UninstallTask(app, "example.game.skyrunner").execute(new Void[0]);
        // the dialog asks whether to delete the game's data too; its "Delete data" is touched where it is drawn
        android.view.View deleteData = await(() -> {
            android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.view.View v = ask == null ? null : com.obmelin.testing.Screens.withText(ask.getWindow().getDecorView(), "Delete data");
            return v != null && v.getWidth() > 0 ? v : null;
        });
        assertNotNull("the dialog offers to delete the data", deleteData);
        assertTrue(com.obmelin.testing.Screens.tap(deleteData));

        Intent delete = await(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("the uninstall screen is started", delete);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertFalse("the game's data folder is deleted", data.exists());
    }

    private static final class Device {
        static ResourceTO resource(long id) throws Exception {
            try (InputStream in = new URL("https://api.example/newappserver/enc/res/detailV864?id=" + id).openStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), ResourceTO.class);
            }
        }

        /** The game's list row button, bound as the lists bind it. */
        static ListProgressBtn row(ResourceTO game) throws Exception {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ListProgressBtn button = ((NgCommonItem) ResourceItemBinder.bindItem(activity, null, game)).getListBtn();
            assertNotNull(await(() -> shadowOf(button).getOnClickListener()));
            return button;
        }

        /** Downloads the game on Wi-Fi with the list button and the service it starts. */
        static DownloadInfo download(ResourceTO game) throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ShadowStatFs.registerStats(StorageChecker.sharedObject(app).directory, 1 << 20, 1 << 19, 1 << 19);
            row(game).performClick();
            DownloadInfo queued = await(() -> DownloadDao.findByUrl(app, game.getPackages().get(0).getDownloadUrl()));
            Intent start;
            do {
                start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (start != null && !DownloadService.class.getName().equals(start.getComponent().getClassName()));
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            return await(() -> {
                DownloadInfo t = DownloadDao.findById(app, queued.downloadId);
                return t != null && t.status == 80 && t.isFinalFile() ? t : null;
            });
        }
    }
}
