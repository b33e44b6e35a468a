package com.obmelin.ui;

import static com.obmelin.testing.Screens.withText;
import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.dao.DownloadDao;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.widget.item.ArchiveLocalItem;
import com.obmelin.ui.widget.item.ArchiveRemoteItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.backup.task.AppScanTask;
import app.download2.FileType;
import app.ui.PreferenceUtil;
import app.ui.AppUtils;

/** The archive manager (from OtherFunctionActivity): the Backup tab lists the installed games the package filter marks; the remote tab lists the shared saves. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ArchiveManageActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void backupTabListsTheInstalledGamesTheFilterMarks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        install(app, "example.game.skyrunner", "Sky Runner");
        install(app, "example.app.filekeeper", "File Keeper");
        // the game came through the store's own download, which records it when its install is seen
        AppUtils.onPackageInstalled(app, "example.game.skyrunner");
        // the main screen's start-up scan (MainActivityStartupTask) records the installed apps and asks the server's package filter
        new AppScanTask(app).start();
        assertNotNull("the filter marked the game", await(() -> marked(app, "example.game.skyrunner") ? true : null));

        ArchiveManageActivity activity = Robolectric.buildActivity(ArchiveManageActivity.class,
                new Intent(app, ArchiveManageActivity.class)).setup().get();
        View name = await(() -> shown(activity, "Sky Runner"));
        assertNotNull("the Backup tab lists the game", name);
        assertNull("apps that are no games are not listed", shown(activity, "File Keeper"));
        ArchiveLocalItem row = row(name, ArchiveLocalItem.class);
        assertTrue("the row's handle is touched where it is drawn", Screens.tap(row.getExpandPanel().handleView));
        // the panel's height and arrow animations (330 ms) have run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the row's action panel stays open", row.getExpandPanel().expanded);
        assertTrue("the row's action panel is drawn open", row.getExpandPanel().contentView.getHeight() > 0);

        // the row's Backup, touched where it is drawn, asks for the backup's name
        View backup = withText(row, "Backup");
        assertNotNull("the row offers Backup", backup);
        assertTrue("Backup is drawn: " + backup.getWidth() + "x" + backup.getHeight(), Screens.tap(backup));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue("the backup's name is asked", asked != null && asked.isShowing()
                && withText(asked.getWindow().getDecorView(), "Back up saves") != null);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void remoteTabListsTheSharedSaves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        install(app, "example.game.skyrunner", "Sky Runner");
        ArchiveManageActivity activity = Robolectric.buildActivity(ArchiveManageActivity.class,
                new Intent(app, ArchiveManageActivity.class)).setup().get();
        activity.viewPager.setCurrentItem(2, false);
        assertNotNull("the remote tab lists a save", await(() -> shown(activity, "Castle Keep: chapter 5")));

        // on a rooted device (the flag the app's start stores when it finds su), the installed game's save downloads:
        // its Download, touched where it is drawn, queues the save and the row shows the download running
        PreferenceUtil.getInstance(app).putBoolean("HASROOT", true);
        ArchiveRemoteItem row = row(await(() -> shown(activity, "Sky Runner: all levels open")), ArchiveRemoteItem.class);
        TextView download = (TextView) withText(row, "Download");
        assertNotNull("the save offers Download", download);
        assertTrue("Download is drawn: " + download.getWidth() + "x" + download.getHeight(), Screens.tap(download));
        assertEquals("0%", download.getText().toString());
        Drawable running = download.getCompoundDrawables()[1];
        assertTrue("the row's download animation runs: " + running, running instanceof AnimationDrawable && ((AnimationDrawable) running).isRunning());
        List<DownloadInfo> queued = DownloadDao.findByType(app, FileType.ARCHIVE);
        assertEquals("the save is queued", 1, queued.size());
        assertEquals("https://files.example/archive/3001.zip", queued.get(0).url);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aSaveListedWithoutItsSizeShowsItsDownloadRunning() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        install(app, "example.game.skyrunner", "Sky Runner");
        ArchiveManageActivity activity = Robolectric.buildActivity(ArchiveManageActivity.class,
                new Intent(app, ArchiveManageActivity.class)).setup().get();
        activity.viewPager.setCurrentItem(2, false);
        PreferenceUtil.getInstance(app).putBoolean("HASROOT", true);
        // the server lists this save's size as 0: the row's Download queues it and shows 0%
        ArchiveRemoteItem row = row(await(() -> shown(activity, "Sky Runner: time trial ghosts")), ArchiveRemoteItem.class);
        TextView download = (TextView) withText(row, "Download");
        assertTrue("Download is touched where it is drawn", Screens.tap(download));
        assertEquals("0%", download.getText().toString());
        assertEquals("the save is queued", "https://files.example/archive/3003.zip", DownloadDao.findByType(app, FileType.ARCHIVE).get(0).url);
    }

    /** The list row (of the given class) that holds v. */
    private static <T extends View> T row(View v, Class<T> type) {
        while (!type.isInstance(v)) {
            v = (View) v.getParent();
        }
        return type.cast(v);
    }

    private static void install(Context app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 10;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static boolean marked(Context app, String packageName) {
        try (Cursor c = app.getContentResolver().query(DatabaseProvider.getAppUri(), null, "PACKAGE_NAME=? and APP_TYPE=1",
                new String[] {packageName}, null)) {
            return c != null && c.getCount() > 0;
        }
    }

    private static View shown(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return withText(activity.getWindow().getDecorView(), text);
    }
}
