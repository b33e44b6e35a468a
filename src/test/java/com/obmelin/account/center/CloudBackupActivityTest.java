package com.obmelin.account.center;

import static com.obmelin.testing.Screens.withText;
import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.dao.ResourceStore;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.backup.task.ResourceUtil;
import app.ui.AppUtils;

/** Cloud backup: the installed games' list is backed up to the server, the restore screen lists it, restoring puts its games into the download tab. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudBackupActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void backedUpGameListIsListedByTheRestoreScreenAndRestoreOpensTheDownloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        int games = Device.installAndSync(app, "example.game.skyrunner");

        CloudBackupActivity backup = Robolectric.buildActivity(CloudBackupActivity.class,
                new Intent(app, CloudBackupActivity.class)).setup().get();
        TextView restoreEntry = backup.findViewById(R.id.restore);
        assertTrue("the restore entry is drawn", restoreEntry.getWidth() > 0 && restoreEntry.getHeight() > 0
                && restoreEntry.getText().length() > 0);
        assertTrue("Back up is touched where it is drawn", com.obmelin.testing.Screens.tap(backup.findViewById(R.id.backup)));
        String done = app.getString(R.string.cloud_backup_backup_success);
        assertEquals(done, await(() -> done.equals(ShadowToast.getTextOfLatestToast()) ? done : null));

        CloudRestoreActivity restore = Robolectric.buildActivity(CloudRestoreActivity.class,
                new Intent(backup, CloudRestoreActivity.class)).setup().get();
        View row = await(() -> Views.shown(restore, app.getString(R.string.cloud_backup_restore_app_num, games)));
        assertNotNull("the restore screen lists the backup with its game count", row);

        View restoreButton = ((View) row.getParent()).findViewById(R.id.restore);
        assertTrue("the row's Restore is touched where it is drawn", com.obmelin.testing.Screens.tap(restoreButton));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Intent next = shadowOf(restore).getNextStartedActivity();
        assertEquals(ManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("CLOUD_BACKUP_ID", -1));

        // on a new phone (the game not installed) the downloads tab restores the backup's games into the download list
        shadowOf(app.getPackageManager()).deletePackage("example.game.skyrunner");
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, next).setup().get();
        View restored = await(() -> Views.shown(manage, "Sky Runner"));
        assertNotNull("the backed-up game is in the download list", restored);
        assertTrue("its row is drawn", restored.getHeight() > 0);
        assertNull("the empty list's tip is gone", Views.shown(manage, manage.getString(R.string.error_no_downloading)));
    }

    private static final class Device {
        /** Installs the game, lets the app record it and sync it with the server; returns how many games the app then knows. */
        static int installAndSync(Context app, String packageName) throws Exception {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.versionCode = 10;
            info.versionName = "10";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            AppUtils.onPackageInstalled(app, packageName);
            ResourceUtil.syncResourcesFromNet(app, true);
            Integer n = await(() -> ResourceStore.getAll(app).isEmpty() ? null : ResourceStore.getAll(app).size());
            assertNotNull("the app knows the installed game", n);
            return n;
        }
    }

    private static final class Views {
        static View shown(Activity activity, String text) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return withText(activity.getWindow().getDecorView(), text);
        }
    }
}
