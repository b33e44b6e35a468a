package app.backup.task;

import static com.obmelin.testing.Screens.await;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.stream.Collectors;

import app.data.DownloadDao;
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
                ((TextView) offer.getView().findViewById(2131298631)).getText().toString());
        // the dialog's title, drawn above the notes, says what it offers
        TextView title = await(() -> {
            TextView t = offer.getView().findViewById(2131298638);
            return t.isShown() && t.getWidth() > 0 && t.getHeight() > 0 ? t : null;
        });
        assertNotNull("the dialog's title is drawn", title);
        assertEquals("New version", title.getText().toString());
        // an update that is not forced can be turned down: a tap on the drawn close button closes the dialog
        android.view.View close = offer.getView().findViewById(2131298632);
        assertEquals("the close button is tapped where it is drawn", true, com.obmelin.testing.Screens.tap(close));
        assertNotNull("the dialog closes", await(() -> offer.getDialog() == null || !offer.getDialog().isShowing() ? offer : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theUpdateDialogsButtonUnderItsTitleDownloadsTheNewVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UpdateDialogFragment offer = Device.offered(app);
        // the title is drawn above Update, and Update, touched where drawn, queues the new version's download and closes the dialog
        TextView title = offer.getView().findViewById(2131298638);
        android.view.View ok = await(() -> offer.confirmButton.isShown() && offer.confirmButton.getHeight() > 0 ? offer.confirmButton : null);
        assertNotNull("Update is drawn", ok);
        assertEquals("Update", offer.confirmButton.getText().toString());
        int[] titleAt = new int[2];
        int[] okAt = new int[2];
        title.getLocationOnScreen(titleAt);
        ok.getLocationOnScreen(okAt);
        assertTrue("the title (" + titleAt[1] + ") is drawn above Update (" + okAt[1] + ")", title.isShown() && titleAt[1] + title.getHeight() <= okAt[1]);
        assertTrue("Update is touched where it is drawn", com.obmelin.testing.Screens.tap(ok));
        assertNotNull("the new version is queued for download", await(() -> DownloadDao.findAll(app).stream()
                .anyMatch(t -> app.getPackageName().equals(t.packageName) && t.versionCode == 2) ? offer : null));
        assertNotNull("the dialog closes", await(() -> offer.getDialog() == null || !offer.getDialog().isShowing() ? offer : null));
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
