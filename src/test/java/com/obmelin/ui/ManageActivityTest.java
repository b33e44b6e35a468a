package com.obmelin.ui;

import static com.obmelin.testing.Screens.withText;
import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.mgmt.service.DownloadService;
import com.obmelin.mgmt.service.ScanApkService;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.widget.item.AppItem;
import com.obmelin.ui.widget.item.BaseManageItem;
import com.obmelin.ui.widget.item.StorageUsageDigest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.WrapperView;

import app.backup.task.ResourceUtil;
import app.download2.DownloadTaskManager;
import app.download2.StorageChecker;
import app.geetest.UiHelper;
import app.storage.PathConfig;
import app.ui.AppUtils;
import app.ui.PreferenceUtil;
import app.ui.fragment.FavoriteListFragment;
import app.ui.fragment.ManageFragment;
import app.ui.fragment.StorageFragment;
import app.ui.list.TabPagerAdapter;

/** The management screen: the download tab lists the download records; the app tabs draw their rows; the storage tab scans and deletes APK files. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ManageActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    @After
    public void freshPreferences() {
        // the app's preferences (the sort picked in the installed tab) would outlive one test's application
        PreferenceUtil.instance = null;
        // nor does the app's crash handler (it ends the process): a thread a test left running is not this test's crash
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void downloadTabListsTheDownloadRecords() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadTaskManager.getInstance(app).createApkTask("https://files.example/apk/1001.apk", null, 1L, 1001L, 10010L,
                "Sky Runner", null, "example.game.skyrunner", "1.0", 10, null, true, "apk", 20971520, null, null);
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class, new Intent(app, ManageActivity.class)).setup().get();
        View shown = await(() -> Views.shown(activity, "Sky Runner"));
        assertNotNull("the download tab shows the record", shown);
    }

    @Test
    public void storageTabScansAnApkFileAndDeletesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(PathConfig.getStorageRoots(app).get(0), "Download/block-garden.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        // what the device's package parser reads from that file
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = "example.game.blockgarden";
        parsed.versionCode = 11;
        parsed.versionName = "1.1";
        parsed.applicationInfo = new ApplicationInfo();
        parsed.applicationInfo.packageName = parsed.packageName;
        parsed.applicationInfo.nonLocalizedLabel = "Block Garden";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), parsed);

        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class,
                new Intent(app, ManageActivity.class).putExtra("TURN_TO_PAGER_POSITION", 3)).setup().get();
        Intent scan;
        do {
            scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (scan != null && !ScanApkService.class.getName().equals(scan.getComponent().getClassName()));
        assertNotNull("the storage tab starts the scan", scan);
        assertNotNull("the device finds the scan service", app.getPackageManager().resolveService(scan, 0));
        Robolectric.buildService(ScanApkService.class, scan).create().startCommand(0, 1);
        assertNotNull("the storage tab lists the APK", await(() -> Views.shown(activity, "Block Garden")));

        StorageFragment storage = (StorageFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StorageFragment).findFirst().get();
        storage.adapter.selectionListener.onSelectionChanged(storage.adapter.items.get(0), true);
        storage.onActionItemClicked(null, new RoboMenuItem(R.id.uninstall_apks));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertNotNull("the file is deleted", await(() -> apk.exists() ? null : apk));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void apkFilesTabDrawsTheStoragesNameUsageAndFreeSpaceApart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class,
                new Intent(app, ManageActivity.class).putExtra("TURN_TO_PAGER_POSITION", 3)).setup().get();
        StorageUsageDigest digest = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            StorageUsageDigest d = Screens.shownOf(activity.getWindow().getDecorView(), StorageUsageDigest.class);
            return d != null && d.getHeight() > 0 ? d : null;
        });
        assertNotNull("the APK files tab shows its storage", digest);
        assertEquals(activity.getString(R.string.storage_title) + "1", digest.storageName.getText().toString());
        Screens.apart(digest.storageName, digest.usageBar);
        Screens.apart(digest.usageBar, digest.usedText);
        Screens.apart(digest.usedText, digest.freeText);
        Screens.apart(digest.storageName, digest.freeText);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void installedTabDrawsTheGameAndItsActionPanelOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "example.game.skyrunner";
        info.versionCode = 10;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Sky Runner";
        shadowOf(app.getPackageManager()).installPackage(info);
        AppUtils.onPackageInstalled(app, info.packageName);

        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class,
                new Intent(app, ManageActivity.class).putExtra("TURN_TO_PAGER_POSITION", 2)).setup().get();
        View name = await(() -> Views.shown(activity, "Sky Runner"));
        assertNotNull("the installed tab draws the game's row", name);
        com.obmelin.ui.widget.item.AppItem row = (com.obmelin.ui.widget.item.AppItem) name.getParent();
        assertTrue("the name is drawn", name.getWidth() > 0 && name.getHeight() > 0);
        assertTrue("the panel's handle is drawn", com.obmelin.testing.Screens.tap(row.expandPanel.handleView));
        assertTrue("the row's action panel opens", row.expandPanel.expanded);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void updatesRowShowsTheVersionsAndItsUpgradeStartsTheDownload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Sky Runner 0.5 is installed; the catalogue has 1.0
        PackageInfo info = new PackageInfo();
        info.packageName = "example.game.skyrunner";
        info.versionCode = 5;
        info.versionName = "0.5";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Sky Runner";
        shadowOf(app.getPackageManager()).installPackage(info);
        AppUtils.onPackageInstalled(app, info.packageName);
        ResourceUtil.syncResourcesFromNet(app, true);
        assertNotNull(await(() -> AppUtils.queryUpgradableApps(app, false).isEmpty() ? null : true));

        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class,
                new Intent(app, ManageActivity.class).putExtra("TURN_TO_PAGER_POSITION", 1)).setup().get();
        View name = await(() -> Views.shown(activity, "Sky Runner"));
        assertNotNull("the Updates tab draws the game's row", name);
        com.obmelin.ui.widget.item.AppItem row = (com.obmelin.ui.widget.item.AppItem) name.getParent();
        assertEquals(activity.getString(R.string.upgrade_version_change, "0.5", "1.0"), row.versionName.getText().toString());
        assertTrue("the name is drawn", name.getWidth() > 0 && name.getHeight() > 0);
        assertTrue("the upgrade button is drawn", com.obmelin.testing.Screens.tap(row.operateButton));
        assertNotNull("the row shows the upgrade downloading",
                await(() -> Views.shown(activity, activity.getString(R.string.app_item_status_text_text_3))));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void ignoredUpdatesOpenFromTheUpdatesTabUnderTheirTitle() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ignoreBothUpdates(app);

        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class,
                new Intent(app, ManageActivity.class).putExtra("TURN_TO_PAGER_POSITION", 1)).setup().get();
        View ignored = await(() -> Views.shown(activity, activity.getString(R.string.upgrade_ignored_count, 2)));
        assertTrue("the ignored updates row is touched where it is drawn", ignored != null && Screens.tap(ignored));
        SimpleFragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View row = await(() -> Views.shown(page, "Block Garden"));
        assertTrue("the ignored games are drawn: " + Screens.texts(page.getWindow().getDecorView()),
                row != null && row.getHeight() > 0 && Views.shown(page, "Sky Runner") != null);
        View title = Views.shown(page, "Ignored updates (2)");
        assertTrue("the page's title is drawn", title != null && title.getHeight() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void ignoredUpdatesSelectionBarsDeleteChecksNoOtherRow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ignoreBothUpdates(app);
        UiHelper.startSimpleFragment(app, "Ignored updates (2)", FavoriteListFragment.class.getName(), new android.os.Bundle());
        SimpleFragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View name = await(() -> Views.shown(page, "Block Garden"));
        View other = Views.shown(page, "Sky Runner");
        // checking one row opens the selection bar; its Delete is touched where it is drawn
        assertTrue(Screens.tap(((AppItem) name.getParent()).checkBox));
        View delete = await(() -> Views.shown(page, "Delete"));
        assertTrue("Delete is drawn", delete != null && Screens.tap(delete));
        assertTrue("Delete checks no other row", Views.shown(page, page.getString(R.string.manage_selected_count, 2)) == null
                && !((AppItem) other.getParent()).checkBox.isChecked());
    }

    @Test
    public void tabTitlesNameWhatEachTabLists() {
        Context app = RuntimeEnvironment.getApplication();
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class, new Intent(app, ManageActivity.class)).setup().get();
        TabPagerAdapter tabs = activity.createAdapter();
        assertEquals("Updates", tabs.getPageTitle(1));
        assertEquals(4, ((ManageFragment) tabs.getItem(1)).getArguments().getInt("mode"));
        assertEquals("Installed", tabs.getPageTitle(2));
        assertEquals(2, ((ManageFragment) tabs.getItem(2)).getArguments().getInt("mode"));
        assertEquals("APK files", tabs.getPageTitle(3));
        assertTrue(tabs.getItem(3) instanceof StorageFragment);
    }

    @Test
    public void apkLinkWithoutNetworkSaysSo() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ManageActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://files.example/apk/1002.apk"), app, ManageActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    private static final class Views {

        static View shown(android.app.Activity activity, String text) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return withText(activity.getWindow().getDecorView(), text);
        }
    }

    @Test
    public void upgradeFromTheUpdatesRowInstallsWithoutAskingToCancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowStatFs.registerStats(StorageChecker.sharedObject(app).directory, 1 << 20, 1 << 19, 1 << 19);
        // as on a device, the app's external files lie under the shared storage root (FileProvider's external-path)
        String files = app.getExternalFilesDir("").getPath();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(files.substring(0, files.indexOf("/Android/data/"))));
        // Sky Runner 0.5 (version code 5), installed three days ago; the catalogue has 1.0 (version code 10)
        PackageInfo info = new PackageInfo();
        info.packageName = "example.game.skyrunner";
        info.versionCode = 5;
        info.versionName = "0.5";
        info.firstInstallTime = System.currentTimeMillis() - 3 * 86400000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Sky Runner";
        shadowOf(app.getPackageManager()).installPackage(info);
        AppUtils.onPackageInstalled(app, info.packageName);
        ResourceUtil.syncResourcesFromNet(app, true);
        assertNotNull(await(() -> AppUtils.queryUpgradableApps(app, false).isEmpty() ? null : true));

        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class,
                new Intent(app, ManageActivity.class).putExtra("TURN_TO_PAGER_POSITION", 1)).setup().get();
        View name = await(() -> Views.shown(activity, "Sky Runner"));
        assertNotNull("the Updates tab draws the game's row", name);
        com.obmelin.ui.widget.item.AppItem row = (com.obmelin.ui.widget.item.AppItem) name.getParent();
        assertTrue("the upgrade button is drawn", Screens.tap(row.operateButton));
        Intent start = await(() -> {
            Intent i = shadowOf(app).getNextStartedService();
            return i != null && DownloadService.class.getName().equals(i.getComponent().getClassName()) ? i : null;
        });
        assertNotNull("the upgrade starts the download service", start);
        org.robolectric.android.controller.ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        // the finished download goes to the install queue: the system installer opens, no "cancel this install?"
        String cancelPrompt = activity.getString(R.string.install_reboot_dialog_cancel_message);
        Object answer = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), cancelPrompt) != null) {
                return dialog;
            }
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
        });
        if (answer instanceof Dialog) {
            ((Dialog) answer).dismiss(); // lets the held install queue go on
        }
        service.destroy(); // its threads end with this test
        assertTrue("the upgrade installs without asking to cancel it, got " + answer, answer instanceof Intent);
        assertEquals("application/vnd.android.package-archive", ((Intent) answer).getType());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void installedAppsSortBySizeByStoragePlaceAndByDaysSinceInstall() throws Exception {
        ManageActivity activity = Installed.threeGamesShown();
        Installed.pickSort(activity, "By size");
        assertEquals("largest first", "By size(3): Block Garden, Sky Runner, Castle Keep", Installed.outline(activity));
        Installed.pickSort(activity, "By storage place");
        assertEquals("grouped by storage place", "Phone storage(1): Castle Keep | SD card(2): Block Garden, Sky Runner",
                Installed.outline(activity));
        Installed.pickSort(activity, "By date");
        assertEquals("grouped by days since install", "Today(1): Block Garden | This week(1): Sky Runner | Earlier(1): Castle Keep",
                Installed.outline(activity));
    }

    /** The installed-apps tab with three games of different sizes, install dates and storage places. */
    private static final class Installed {
        static ManageActivity threeGamesShown() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            long now = System.currentTimeMillis();
            // in the phone's storage (size 0: no such file here), installed a month ago
            add(app, "example.game.castlekeep", "Castle Keep", "/data/app/example.game.castlekeep/base.apk", 0, now - 30 * 86400000L);
            // on the SD card, installed an hour ago and three days ago
            add(app, "example.game.blockgarden", "Block Garden", null, 3000, now - 3600000L);
            add(app, "example.game.skyrunner", "Sky Runner", null, 1000, now - 3 * 86400000L);
            ManageActivity activity = Robolectric.buildActivity(ManageActivity.class,
                    new Intent(app, ManageActivity.class).putExtra("TURN_TO_PAGER_POSITION", 2)).setup().get();
            assertNotNull("the installed tab draws the games", await(() -> Views.shown(activity, "Sky Runner")));
            return activity;
        }

        /** Opens the action bar's overflow menu and taps the sort where it is drawn. */
        static void pickSort(ManageActivity activity, String sort) {
            activity.openOptionsMenu();
            shadowOf(Looper.getMainLooper()).idle();
            View item = null;
            for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
                View root = WindowManagerGlobal.getInstance().getRootView(window);
                if (root != activity.getWindow().getDecorView() && item == null) {
                    item = withText(root, sort);
                }
            }
            assertNotNull("the menu shows " + sort, item);
            assertTrue("the menu item is drawn", Screens.tap(item));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        /** The list as drawn: each group title shown, then its games' names in order. */
        static String outline(ManageActivity activity) {
            return outline(activity.getWindow().getDecorView(), "Sky Runner");
        }

        /** The list that draws the anchor name, as drawn. */
        static String outline(View root, String anchor) {
            View row = withText(root, anchor);
            while (!(row instanceof WrapperView)) {
                row = (View) row.getParent();
            }
            View list = (View) row.getParent();
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View child = ((ViewGroup) list).getChildAt(i);
                if (!(child instanceof WrapperView)) {
                    continue;
                }
                WrapperView wrapper = (WrapperView) child;
                String name = "";
                String title = null;
                for (int j = 0; j < wrapper.getChildCount(); j++) {
                    View part = wrapper.getChildAt(j);
                    if (part instanceof BaseManageItem) {
                        name = ((TextView) part.findViewById(R.id.game_name)).getText().toString();
                    } else {
                        for (View text : drawnTexts(part)) {
                            title = ((TextView) text).getText().toString();
                        }
                    }
                }
                out.append(title != null ? (out.length() > 0 ? " | " : "") + title + ": " : ", ").append(name);
            }
            return out.toString();
        }

        static List<View> drawnTexts(View v) {
            List<View> out = new ArrayList<>();
            if (v instanceof TextView && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
                    && ((TextView) v).getText().length() > 0) {
                out.add(v);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.addAll(drawnTexts(((ViewGroup) v).getChildAt(i)));
                }
            }
            return out;
        }

        /** Installs a package as the system would, with its APK at sourceDir (a file of size bytes when null). */
        static void add(Context app, String packageName, String label, String sourceDir, int size, long installTime) throws Exception {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.versionCode = 1;
            info.versionName = "1.0";
            info.firstInstallTime = installTime;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            if (sourceDir == null) {
                File apk = new File(app.getFilesDir(), packageName + ".apk");
                Files.write(apk.toPath(), new byte[size]);
                sourceDir = apk.getPath();
            }
            info.applicationInfo.sourceDir = sourceDir;
            shadowOf(app.getPackageManager()).installPackage(info);
            AppUtils.onPackageInstalled(app, packageName);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void apkFilesAreGroupedAndOrderedByEachSortOfTheMenu() throws Exception {
        List<File> files = ApkFiles.write();
        try {
            StorageFragment storage = ApkFiles.threeApksShown();
            ManageActivity activity = (ManageActivity) storage.getActivity();
            // by date: the days since each file was saved
            Installed.pickSort(activity, "By date");
            assertEquals("Today(1): Block Garden | This week(1): Sky Runner | Older(1): Castle Keep",
                    Installed.outline(storage.getView(), "Sky Runner"));
            Installed.pickSort(activity, "By size");
            assertEquals("By size(3): Castle Keep, Sky Runner, Block Garden",
                    Installed.outline(storage.getView(), "Sky Runner"));
            Installed.pickSort(activity, "Install state");
            assertEquals("Not installed(2): Castle Keep, Sky Runner | Installed(1): Block Garden",
                    Installed.outline(storage.getView(), "Sky Runner"));
            Installed.pickSort(activity, "By name");
            assertEquals("B(1): Block Garden | C(1): Castle Keep | S(1): Sky Runner",
                    Installed.outline(storage.getView(), "Sky Runner"));
        } finally {
            ApkFiles.remove(files);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void apkFilesSortLeavesTheDownloadsOrderAsItWas() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ManageActivity apkFiles = Robolectric.buildActivity(ManageActivity.class,
                new Intent(app, ManageActivity.class).putExtra("TURN_TO_PAGER_POSITION", 3)).setup().get();
        Installed.pickSort(apkFiles, "Install state");
        // two paused downloads, Sky Runner added first
        DownloadTaskManager.getInstance(app).createApkTask("https://files.example/apk/1001.apk", null, 1L, 1001L, 10010L,
                "Sky Runner", null, "example.game.skyrunner", "1.0", 10, null, true, "apk", 20971520, null, null);
        DownloadTaskManager.getInstance(app).createApkTask("https://files.example/apk/1003.apk", null, 3L, 1003L, 10030L,
                "Block Garden", null, "example.game.blockgarden", "1.0", 10, null, true, "apk", 20971520, null, null);

        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class, new Intent(app, ManageActivity.class)).setup().get();
        View first = await(() -> Views.shown(activity, "Sky Runner"));
        View second = await(() -> Views.shown(activity, "Block Garden"));
        assertNotNull("the downloads tab lists both", first != null && second != null ? first : null);
        int[] at = new int[2];
        first.getLocationOnScreen(at);
        int firstY = at[1];
        second.getLocationOnScreen(at);
        assertTrue("the downloads stay in the order they were added, Sky Runner above Block Garden", firstY < at[1]);
    }

    /** The APK files tab with three APKs of different sizes and dates in the storage's Download folder; Block Garden is installed. */
    private static final class ApkFiles {
        static List<File> write() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            long now = System.currentTimeMillis();
            List<File> files = new ArrayList<>();
            files.add(apk(app, "castle-keep.apk", "example.game.castlekeep", "Castle Keep", 3000, now - 30 * 86400000L));
            files.add(apk(app, "block-garden.apk", "example.game.blockgarden", "Block Garden", 1000, now - 3600000L));
            files.add(apk(app, "sky-runner.apk", "example.game.skyrunner", "Sky Runner", 2000, now - 3 * 86400000L));
            PackageInfo installed = new PackageInfo();
            installed.packageName = "example.game.blockgarden";
            installed.versionCode = 1;
            installed.versionName = "1.0";
            installed.applicationInfo = new ApplicationInfo();
            installed.applicationInfo.packageName = installed.packageName;
            installed.applicationInfo.nonLocalizedLabel = "Block Garden";
            shadowOf(app.getPackageManager()).installPackage(installed);
            return files;
        }

        /** An APK file of size bytes, saved at time, that the device's package parser reads as the game. */
        static File apk(Context app, String fileName, String packageName, String label, int size, long time) throws Exception {
            File apk = new File(PathConfig.getStorageRoots(app).get(0), "Download/" + fileName);
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), new byte[size]);
            assertTrue(apk.setLastModified(time));
            PackageInfo parsed = new PackageInfo();
            parsed.packageName = packageName;
            parsed.versionCode = 1;
            parsed.versionName = "1.0";
            parsed.applicationInfo = new ApplicationInfo();
            parsed.applicationInfo.packageName = packageName;
            parsed.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), parsed);
            return apk;
        }

        static void remove(List<File> files) {
            for (File f : files) {
                f.delete();
            }
        }

        /** Opens the APK files tab, runs the scan it starts and waits for the three files' rows. */
        static StorageFragment threeApksShown() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            ManageActivity activity = Robolectric.buildActivity(ManageActivity.class,
                    new Intent(app, ManageActivity.class).putExtra("TURN_TO_PAGER_POSITION", 3)).setup().get();
            Intent scan;
            do {
                scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (scan != null && !ScanApkService.class.getName().equals(scan.getComponent().getClassName()));
            assertNotNull("the APK files tab starts the scan", scan);
            Robolectric.buildService(ScanApkService.class, scan).create().startCommand(0, 1);
            StorageFragment storage = (StorageFragment) activity.createAdapter().getItem(3);
            assertNotNull("the APK files tab lists the three files", await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                View root = storage.getView();
                return root != null && withText(root, "Castle Keep") != null && withText(root, "Block Garden") != null
                        && withText(root, "Sky Runner") != null ? root : null;
            }));
            return storage;
        }
    }

    /** Sky Runner and Block Garden 0.5 are installed, the catalogue has newer ones, and both updates are ignored. */
    private static void ignoreBothUpdates(Context app) throws Exception {
        String[][] games = {{"example.game.skyrunner", "Sky Runner"}, {"example.game.blockgarden", "Block Garden"}};
        for (String[] game : games) {
            PackageInfo info = new PackageInfo();
            info.packageName = game[0];
            info.versionCode = 5;
            info.versionName = "0.5";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = game[0];
            info.applicationInfo.nonLocalizedLabel = game[1];
            shadowOf(app.getPackageManager()).installPackage(info);
            AppUtils.onPackageInstalled(app, game[0]);
        }
        ResourceUtil.syncResourcesFromNet(app, true);
        assertNotNull(await(() -> AppUtils.queryUpgradableApps(app, false).size() == 2 ? true : null));
        for (String[] game : games) {
            AppUtils.setIgnoreUpdate(app, game[0], true);
        }
    }
}
