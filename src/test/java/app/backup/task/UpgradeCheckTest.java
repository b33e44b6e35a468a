package app.backup.task;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.mgmt.service.DownloadService;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import app.data.DownloadDao;
import app.download.model2.DownloadInfo;
import app.download2.StorageChecker;
import app.ui.AppUtils;
import app.ui.UpgradeManager;
import app.ui.fragment.UpdateDialogFragment;

/** The upgrade checks: the installed apps are sent to the server and those with a newer catalogue version become upgradable; the app itself is offered when the server has a newer version. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpgradeCheckTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void installedGameOlderThanTheCatalogueIsListedAsUpgradable() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the catalogue has Sky Runner at version 10 and Block Garden at 11
        Device.install(app, "example.game.skyrunner", 5);
        Device.install(app, "example.game.blockgarden", 11);

        ResourceUtil.syncResourcesFromNet(app, true);

        List<String> upgradable = await(() -> {
            List<String> names = AppUtils.queryUpgradableApps(app, false).stream().map(t -> t.packageName).collect(Collectors.toList());
            return names.isEmpty() ? null : names;
        });
        assertNotNull("the reply marks an app upgradable", upgradable);
        assertEquals(List.of("example.game.skyrunner"), upgradable);
    }

    @Test
    public void newerVersionOfTheAppIsOfferedWhenTheMainScreenOpens() throws Exception {
        UpdateDialogFragment offer = Device.offered(RuntimeEnvironment.getApplication());
        assertEquals(2, UpgradeManager.getInstance().packageTO.getVersionCode());
        assertEquals("Faster downloads and a new gift centre.",
                ((TextView) offer.getView().findViewById(R.id.update_des_tv)).getText().toString());
        // the dialog's title, drawn above the notes, says what it offers
        TextView title = await(() -> {
            TextView t = offer.getView().findViewById(R.id.update_title);
            return t.isShown() && t.getWidth() > 0 && t.getHeight() > 0 ? t : null;
        });
        assertNotNull("the dialog's title is drawn", title);
        assertEquals("New version", title.getText().toString());
        // an update that is not forced can be turned down: a tap on the drawn close button closes the dialog
        android.view.View close = offer.getView().findViewById(R.id.close_button);
        assertEquals("the close button is tapped where it is drawn", true, com.obmelin.testing.Screens.tap(close));
        assertNotNull("the dialog closes", await(() -> offer.getDialog() == null || !offer.getDialog().isShowing() ? offer : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theUpdateDialogsButtonUnderItsTitleDownloadsTheNewVersionAndOffersItsInstall() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the device's storage (the installer reads the APK through the app's file provider), its free space, and the user's leave to install apps
        String files = app.getExternalFilesDir("").getPath();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(files.substring(0, files.indexOf("/Android/data/"))));
        ShadowStatFs.registerStats(StorageChecker.sharedObject(app).directory, 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        UpdateDialogFragment offer = Device.offered(app);
        // the title is drawn above Update, and Update, touched where drawn, queues the new version's download and closes the dialog
        TextView title = offer.getView().findViewById(R.id.update_title);
        android.view.View ok = await(() -> offer.confirmButton.isShown() && offer.confirmButton.getHeight() > 0 ? offer.confirmButton : null);
        assertNotNull("Update is drawn", ok);
        assertEquals("Update", offer.confirmButton.getText().toString());
        int[] titleAt = new int[2];
        int[] okAt = new int[2];
        title.getLocationOnScreen(titleAt);
        ok.getLocationOnScreen(okAt);
        assertTrue("the title (" + titleAt[1] + ") is drawn above Update (" + okAt[1] + ")", title.isShown() && titleAt[1] + title.getHeight() <= okAt[1]);
        assertTrue("Update is touched where it is drawn", com.obmelin.testing.Screens.tap(ok));
        DownloadInfo queued = await(() -> DownloadDao.findAll(app).stream()
                .filter(t -> app.getPackageName().equals(t.packageName) && t.versionCode == 2).findFirst().orElse(null));
        assertNotNull("the new version is queued for download", queued);
        assertNotNull("the dialog closes", await(() -> offer.getDialog() == null || !offer.getDialog().isShowing() ? offer : null));
        // the download service the app started fetches the whole file, and the installer is offered it
        Intent service = await(() -> {
            Intent i;
            do {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (i != null && !DownloadService.class.getName().equals(i.getComponent().getClassName()));
            return i;
        });
        assertNotNull("the app starts the download service", service);
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        DownloadInfo done = await(() -> {
            DownloadInfo t = DownloadDao.findById(app, queued.downloadId);
            return t != null && t.status == 80 && t.isFinalFile() ? t : null;
        });
        assertNotNull("the download finishes", done);
        File apk = new File(done.filePath);
        byte[] served;
        try (InputStream in = new URL(done.fileName).openStream()) { // the record keeps its URL as fileName
            served = in.readAllBytes();
        }
        assertArrayEquals("the whole file", served, Files.readAllBytes(apk.toPath()));
        Intent install = await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && (Intent.ACTION_VIEW.equals(i.getAction()) || Intent.ACTION_INSTALL_PACKAGE.equals(i.getAction())) ? i : null;
        });
        assertNotNull("the installer is offered the new version", install);
        assertTrue(install.getData().toString(), install.getData().toString().endsWith(apk.getName()));
    }

    private static final class Device {
        /** The update dialog the main screen shows when this build (1) is older than the catalogue's client (2). */
        static UpdateDialogFragment offered(Context app) throws Exception {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(1);
            UpgradeManager.instance = null;
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                    .setup().windowFocusChanged(true).get();
            UpdateDialogFragment offer = await(() -> (UpdateDialogFragment) main.getSupportFragmentManager()
                    .findFragmentByTag(UpdateDialogFragment.TAG));
            assertNotNull("the main screen offers the update", offer);
            return offer;
        }

        /** Installs the package on the device and lets the app record it, as its package-added receiver does. */
        static void install(Context app, String packageName, int versionCode) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.versionCode = versionCode;
            info.versionName = String.valueOf(versionCode);
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            AppUtils.onPackageInstalled(app, packageName);
        }
    }
}
