package app.ui.fragment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obmelin.R;
import com.obmelin.emulator.EmulatorDetailActivity;
import com.obmelin.mgmt.service.DownloadService;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import app.data.DownloadDao;
import app.db.table.ArcadeTable;
import app.download.model2.DownloadInfo;
import app.download2.StorageChecker;
import app.emulator.EmulatorManager;
import emulator.paths.EmulatorPaths;
import app.geetest.UiHelper;
import com.obmelin.ui.widget.EmulatorGameItem;

/** The emulator screen's platform tabs each list the server's ROMs of that platform. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h780dp")
public class EmulatorGameFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /** The device has the app's folder on its shared storage (a run's clean-up removes it with what the run wrote there). */
    @Before
    public void appFolderOnSharedStorage() {
        new java.io.File("/storage/emulated/0/Android/data/com.obmelin/files").mkdirs();
    }

    @Test
    public void eachPlatformTabListsTheServersRomsOfThatPlatform() throws Exception {
        // as the category tab's emulator button opens it (SimulatorButtonListener)
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the system hands the page the download service's binder when it binds to it
        DownloadService downloads = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), downloads.onBind(new Intent()));
        UiHelper.startSimpleFragment(app, app.getString(R.string.category_emulator_title), EmulatorTabsFragment.class.getName(), null);
        Intent start = shadowOf(app).getNextStartedActivity();
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(start.getComponent().getClassName()).asSubclass(android.app.Activity.class), start).setup().get();

        // each game's title as the grid shows it (up to five letters)
        List<String> arcade = await(() -> Texts.ofPage(activity, 6L, "Metal"));
        List<String> fc = await(() -> Texts.ofPage(activity, 7L, "Pipes"));
        System.out.println("Arcade tab shows: " + arcade + " | FC tab shows: " + fc);
        assertTrue(arcade.contains("Brawl"));
        assertFalse("the arcade tab holds no FC game", arcade.contains("Pipes"));
        assertTrue(fc.contains("Tanks"));
        assertFalse("the FC tab holds no arcade game", fc.contains("Metal"));

        // on a phone's screen the arcade tab's grid takes the page's room: its ROMs' cells are drawn whole, with their titles
        EmulatorGameFragment page = Texts.page(activity, 6L);
        List<String> drawn = await(() -> {
            List<String> whole = new ArrayList<>();
            for (int i = 0; i < page.gridView.getChildCount(); i++) {
                View cell = page.gridView.getChildAt(i);
                View title = cell instanceof EmulatorGameItem && ((EmulatorGameItem) cell).getEmulatorTO() != null
                        ? com.obmelin.testing.Screens.withText(cell, ((EmulatorGameItem) cell).getEmulatorTO().getName()) : null;
                // each whole cell shows its ROM's icon, loaded from the server
                if (title != null && title.getWidth() > 0 && title.getHeight() > 0 && cell.getTop() >= 0
                        && cell.getBottom() <= page.gridView.getHeight()
                        && ((EmulatorGameItem) cell).iconView.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable) {
                    whole.add(((TextView) title).getText().toString());
                }
            }
            return whole.containsAll(List.of("Brawl", "Metal")) ? whole : null;
        });
        assertNotNull("the grid (" + page.gridView.getHeight() + " px high) draws the ROMs' cells whole with their icons", drawn);
    }

    @Test
    public void aRomsDetailActionButtonDownloadsTheRom() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // a ROM an earlier, interrupted run left in the app's shared storage would read as already downloaded
        java.nio.file.Path roms = java.nio.file.Paths.get("/storage/emulated/0/Android/data/com.obmelin/files/ROMs");
        if (java.nio.file.Files.exists(roms)) {
            try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(roms)) {
                all.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        ServiceController<DownloadService> downloads = Robolectric.buildService(DownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), downloads.get().onBind(new Intent()));
        // on Wi-Fi, with the arcade emulator app installed and room to save the ROM
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PackageInfo emulatorApp = new PackageInfo();
        emulatorApp.packageName = "com.dorrevik.emulator.arcade";
        shadowOf(app.getPackageManager()).installPackage(emulatorApp);
        ShadowStatFs.registerStats(StorageChecker.sharedObject(app).directory, 1 << 20, 1 << 19, 1 << 19);
        UiHelper.startSimpleFragment(app, app.getString(R.string.category_emulator_title), EmulatorTabsFragment.class.getName(), null);
        Intent start = shadowOf(app).getNextStartedActivity();
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(start.getComponent().getClassName()).asSubclass(android.app.Activity.class), start).setup().get();
        await(() -> Texts.ofPage(activity, 6L, "Brawl"));

        // the grid's Brawl opens its detail screen
        tap(Texts.page(activity, 6L), "Brawl");
        EmulatorDetailActivity detail = Robolectric.buildActivity(EmulatorDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("the detail shows the ROM's release date", "2025-11-20", detail.dateView.getText().toString());
        assertFalse("no progress bar is drawn before the download", detail.progressBar.isShown());
        // its action button's word, touched where it is drawn
        View download = Screens.withText(detail.getWindow().getDecorView(), "Download");
        assertTrue("the detail's Download is drawn and touched", download != null && Screens.tap(download));

        String url = "https://files.example/rom/3001.zip";
        DownloadInfo task = await(() -> DownloadDao.findByUrl(app, url));
        assertNotNull("the action button adds the ROM's download", task);
        assertEquals("the detail shows the download's progress", View.VISIBLE,
                (int) await(() -> detail.progressContainer.getVisibility() == View.VISIBLE ? View.VISIBLE : null));
        // the download service fetches it
        // (its start may come after the record on a busy machine)
        Intent service = await(() -> {
            for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
                if (DownloadService.class.getName().equals(s.getComponent().getClassName())) {
                    return s;
                }
            }
            return null;
        });
        if (service != null) {
            downloads.withIntent(service).startCommand(0, 1);
        }
        // once saved, the service marks the ROM downloaded in the arcade table, with its path, and drops the download row
        String saved = await(() -> {
            try (android.database.Cursor c = app.getContentResolver().query(ArcadeTable.CONTENT_URI,
                    new String[] {"PATH"}, "GAME_ID=? AND IS_DOWNLOADED=1", new String[] {"3001"}, null)) {
                return c != null && c.moveToFirst() ? c.getString(0) : null;
            }
        });
        try {
            assertNotNull("the ROM is downloaded", saved);
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                assertArrayEquals(in.readAllBytes(), java.nio.file.Files.readAllBytes(new java.io.File(saved).toPath()));
            }
            // reopened from the emulator page, the downloaded ROM's detail (read from the saved ROM rows) still shows its release date
            UiHelper.startSimpleFragment(app, app.getString(R.string.category_emulator_title), EmulatorTabsFragment.class.getName(), null);
            FragmentActivity again = (FragmentActivity) Robolectric.buildActivity(Class.forName(start.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), shadowOf(app).getNextStartedActivity()).setup().get();
            // the saved ROMs are listed first, then the server's list (Metal) is added
            await(() -> Texts.ofPage(again, 6L, "Metal"));
            // the downloaded ROM's cell says Play: touched where it is drawn, it starts the arcade emulator on the saved ROM
            View play = await(() -> Screens.withText(cell(Texts.page(again, 6L), "Brawl"), "Play"));
            while (shadowOf(app).getNextStartedActivity() != null) { }
            assertTrue("the cell's Play is drawn and touched", play != null && Screens.tap(play));
            Intent run = shadowOf(app).getNextStartedActivity();
            assertNotNull("Play starts the emulator", run);
            assertEquals("com.dorrevik.emulator.arcade.MAME4all", run.getComponent().getClassName());
            assertEquals(new java.io.File(saved).getName(), run.getStringExtra("ROM_NAME"));
            tap(Texts.page(again, 6L), "Brawl");
            EmulatorDetailActivity reopened = Robolectric.buildActivity(EmulatorDetailActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("the reopened detail shows the ROM's release date", "2025-11-20", reopened.dateView.getText().toString());
        } finally {
            // the ROM folder is the device's shared storage: remove what the run wrote there
            for (String path : new String[] {task.filePath, saved}) {
                java.io.File f = path == null ? null : new java.io.File(path);
                while (f != null && f.getPath().startsWith("/storage") && f.delete()) {
                    f = f.getParentFile();
                }
            }
        }
    }

    @Test
    public void aRomsDetailDrawsItsIconAtIconSizeAndItsWordsWithinTheScreen() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        onWifiWithDownloadService(app);
        // with the arcade emulator app installed
        PackageInfo emulatorApp = new PackageInfo();
        emulatorApp.packageName = "com.dorrevik.emulator.arcade";
        shadowOf(app.getPackageManager()).installPackage(emulatorApp);
        FragmentActivity activity = openEmulatorPage(app);
        await(() -> Texts.ofPage(activity, 6L, "Brawl"));
        tap(Texts.page(activity, 6L), "Brawl");
        EmulatorDetailActivity detail = Robolectric.buildActivity(EmulatorDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // once the ROM's icon has come from the server it is drawn at icon size (64dp)
        assertNotNull(await(() -> detail.icon.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable ? detail : null));
        int size = Math.round(64 * app.getResources().getDisplayMetrics().density);
        assertEquals(size + "x" + size, detail.icon.getWidth() + "x" + detail.icon.getHeight());
        // below it the ROM's words and its Download are drawn whole within the screen
        View content = detail.findViewById(android.R.id.content);
        for (String word : new String[] {detail.emulator.getName(), "2025-11-20", detail.emulator.getDescription(), "Download"}) {
            assertTrue(word + " is drawn whole", Screens.whole(Screens.withText(content, word)));
        }
    }

    @Test
    public void withoutTheGbaEmulatorAGbaRomFetchesTheEmulatorAndOffersItsInstall() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the device's shared storage, which the file provider's external path names
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get("/storage/emulated/0"));
        ServiceController<DownloadService> downloads = onWifiWithDownloadService(app);
        FragmentActivity activity = openGbaTab(app);
        // on Wi-Fi the tap fetches the emulator app at once
        tap(Texts.page(activity, 10L), "Pets");
        DownloadInfo task = await(() -> DownloadDao.findByUrl(app, EmulatorManager.getDownloadUrl(10L)));
        assertNotNull("the tap adds the emulator's download", task);
        try {
            startDownloads(app, downloads);
            Intent install = await(() -> {
                for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                    if ("application/vnd.android.package-archive".equals(i.getType())) {
                        return i;
                    }
                }
                return null;
            });
            assertNotNull("the downloaded emulator is offered for install", install);
            assertNotNull("the emulator app is saved where the install reads it",
                    await(() -> EmulatorPaths.GBA_APK.length() > 0 ? EmulatorPaths.GBA_APK : null));

            // once the installer has put the emulator on the device, the ROM opens its detail
            PackageInfo emulatorApp = new PackageInfo();
            emulatorApp.packageName = "com.fastemulator.gba";
            shadowOf(app.getPackageManager()).installPackage(emulatorApp);
            assertNotNull("the GBA tab still lists its ROM", await(() -> Texts.ofPage(activity, 10L, "Pets")));
            tap(Texts.page(activity, 10L), "Pets");
            Intent open = shadowOf(app).getNextStartedActivity();
            assertNotNull("tapping the GBA ROM opens its detail", open);
            assertEquals(EmulatorDetailActivity.class.getName(), open.getComponent().getClassName());
        } finally {
            // the emulator's folder is the device's shared storage: remove what the run wrote there
            for (java.io.File written : new java.io.File[] {EmulatorPaths.GBA_APK, new java.io.File(task.filePath)}) {
                for (java.io.File f = written; f.getPath().startsWith("/storage") && f.delete(); ) {
                    f = f.getParentFile();
                }
            }
        }
    }

    @Test
    public void aFailedGbaEmulatorDownloadLeavesTheRomListed() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get("/storage/emulated/0"));
        ServiceController<DownloadService> downloads = onWifiWithDownloadService(app);
        FragmentActivity activity = openGbaTab(app);
        // the server answers the emulator app's next request with 404
        ApiServer.jobs().failNext.add("android/mnq/emulator_gba.apk");
        tap(Texts.page(activity, 10L), "Pets");
        DownloadInfo task = await(() -> DownloadDao.findByUrl(app, EmulatorManager.getDownloadUrl(10L)));
        assertNotNull("the tap adds the emulator's download", task);
        try {
            startDownloads(app, downloads);
            assertNotNull("the emulator's download fails", await(() -> {
                DownloadInfo t = DownloadDao.findById(app, task.downloadId);
                return t != null && t.status == 404 ? t : null;
            }));
            // the tab still draws its ROM, with height, to tap again
            EmulatorGameItem pets = await(() -> {
                EmulatorGameFragment page = Texts.page(activity, 10L);
                for (int i = 0; i < page.gridView.getChildCount(); i++) {
                    View cell = page.gridView.getChildAt(i);
                    if (cell instanceof EmulatorGameItem && cell.getVisibility() == View.VISIBLE && cell.getHeight() > 0
                            && ((EmulatorGameItem) cell).getEmulatorTO() != null && "Pets".equals(((EmulatorGameItem) cell).getEmulatorTO().getName())) {
                        return (EmulatorGameItem) cell;
                    }
                }
                return null;
            });
            assertNotNull("the GBA tab still lists its ROM after the failed download", pets);
        } finally {
            for (java.io.File f = new java.io.File(task.filePath); f.getPath().startsWith("/storage") && f.delete(); ) {
                f = f.getParentFile();
            }
        }
    }

    /** On Wi-Fi, with room on the shared storage and the download service bound, as the emulator page finds the device. */
    private static ServiceController<DownloadService> onWifiWithDownloadService(android.app.Application app) {
        ServiceController<DownloadService> downloads = Robolectric.buildService(DownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), downloads.get().onBind(new Intent()));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(StorageChecker.sharedObject(app).directory, 1 << 20, 1 << 19, 1 << 19);
        return downloads;
    }

    /** Hands the download service the starts the app asked for. */
    private static void startDownloads(android.app.Application app, ServiceController<DownloadService> downloads) {
        for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
            if (DownloadService.class.getName().equals(s.getComponent().getClassName())) {
                downloads.withIntent(s).startCommand(0, 1);
            }
        }
    }

    /** Opens the emulator screen as the category tab's emulator button does (SimulatorButtonListener). */
    private static FragmentActivity openEmulatorPage(android.app.Application app) throws Exception {
        UiHelper.startSimpleFragment(app, app.getString(R.string.category_emulator_title), EmulatorTabsFragment.class.getName(), null);
        Intent start = shadowOf(app).getNextStartedActivity();
        return (FragmentActivity) Robolectric.buildActivity(
                Class.forName(start.getComponent().getClassName()).asSubclass(android.app.Activity.class), start).setup().get();
    }

    /** Opens the emulator screen on its GBA tab, once the tab lists its ROM. */
    private static FragmentActivity openGbaTab(android.app.Application app) throws Exception {
        FragmentActivity activity = openEmulatorPage(app);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EmulatorTabsFragment) {
                ((EmulatorTabsFragment) f).viewPager.setCurrentItem(2, false);
            }
        }
        assertNotNull("the GBA tab lists its ROM", await(() -> Texts.ofPage(activity, 10L, "Pets")));
        return activity;
    }

    /** The grid cell of the ROM named name, or null. */
    private static View cell(EmulatorGameFragment page, String name) {
        for (int i = 0; i < page.gridView.getChildCount(); i++) {
            View cell = page.gridView.getChildAt(i);
            if (cell instanceof EmulatorGameItem && ((EmulatorGameItem) cell).getEmulatorTO() != null
                    && name.equals(((EmulatorGameItem) cell).getEmulatorTO().getName())) {
                return cell;
            }
        }
        return null;
    }

    /** Touches the grid cell of the ROM named name where its title is drawn, and lets the grid's click delay pass. */
    private static void tap(EmulatorGameFragment page, String name) {
        assertTrue(name + " is drawn and touched", Screens.tap(Screens.withText(cell(page, name), name)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    private static final class Texts {
        static EmulatorGameFragment page(FragmentActivity activity, long platform) {
            for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment f : host.getChildFragmentManager().getFragments()) {
                    if (f instanceof EmulatorGameFragment && f.getArguments().getLong("KEY_ID") == platform) {
                        return (EmulatorGameFragment) f;
                    }
                }
            }
            return null;
        }

        /** The texts of the emulator page for platform id once it shows want, else null. */
        static List<String> ofPage(FragmentActivity activity, long platform, String want) {
            for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment f : host.isAdded() ? host.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                    if (f instanceof EmulatorGameFragment && f.getView() != null
                            && f.getArguments().getLong("KEY_ID") == platform) {
                        List<String> out = new ArrayList<>();
                        collect(f.getView(), out);
                        return out.contains(want) ? out : null;
                    }
                }
            }
            return null;
        }

        private static void collect(View v, List<String> out) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), out);
                }
            }
        }
    }
}
