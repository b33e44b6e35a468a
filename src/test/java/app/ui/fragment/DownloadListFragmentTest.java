package app.ui.fragment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.mgmt.service.DownloadService;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.widget.item.DownloadingItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import app.data.DownloadDao;
import app.download.model2.DownloadInfo;
import app.download2.DownloadTaskManager;
import app.download2.StorageChecker;
import app.install.InstallManager;
import app.ui.FileUtil;
import app.ui.OldDownloadScanner;
import app.ui.PreferenceUtil;

/** The manage screen's download list: the section header for the running downloads carries its start-all / pause-all button. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void runningSectionHeaderGetsItsStartOrPauseAllButton() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadTaskManager.getInstance(app).createApkTask("https://files.example/apk/1001.apk", null, 1L, 1001L, 10010L,
                "Sky Runner", null, "example.game.skyrunner", "1.0", 10, null, true, "apk", 20971520, null, null);
        // the manage screen's downloads tab
        com.obmelin.ui.ManageActivity list = Robolectric.buildActivity(com.obmelin.ui.ManageActivity.class,
                new Intent(app, com.obmelin.ui.ManageActivity.class)).setup().get();

        String running = list.getString(R.string.label_group_running) + "(1)";
        View header = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View t = withText(list.getWindow().getDecorView(), running);
            return t == null ? null : (View) t.getParent();
        });
        assertNotNull("the running section's header is drawn", header);
        TextView all = header.findViewById(R.id.textall);
        String text = all.getText().toString();
        assertTrue(text, text.equals(list.getString(R.string.all_hand_start_download))
                || text.equals(list.getString(R.string.all_hand_stop_download)));
        assertTrue("the button acts on the section", all.hasOnClickListeners());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void downloadsTabDrawsHowManyDownloadsItLists() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadTaskManager.getInstance(app).createApkTask("https://files.example/apk/1001.apk", null, 1L, 1001L, 10010L,
                "Sky Runner", null, "example.game.skyrunner", "1.0", 10, null, true, "apk", 20971520, null, null);
        com.obmelin.ui.ManageActivity list = Robolectric.buildActivity(com.obmelin.ui.ManageActivity.class,
                new Intent(app, com.obmelin.ui.ManageActivity.class)).setup().get();
        TextView count = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View tab = list.getTabIndicator().tabContainer.getChildAt(0);
            TextView badge = tab == null ? null : ((com.obmelin.ui.widget.CustomTabPageIndicator.TabView) tab).badgeView;
            return badge != null && "1".equals(badge.getText().toString()) && badge.isShown() && badge.getWidth() > 0 ? badge : null;
        });
        assertNotNull("the downloads tab draws its one download", count);
    }

    @Test
    public void finishedRowStartsItsInstallWhenInstallIsTapped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(StorageChecker.sharedObject(app).directory, 1 << 20, 1 << 19, 1 << 19);
        long id = DownloadTaskManager.getInstance(app).createApkTask("https://files.example/apk/1001.apk", null, 1L, 1001L, 10010L,
                "Sky Runner", null, "example.game.skyrunner", "1.0", 10, null, false, "apk", 0, null, null).downloadId;
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (start != null && !DownloadService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertNotNull("the download finishes", await(() -> {
            DownloadInfo t = DownloadDao.findById(app, id);
            return t != null && t.status == 80 && t.isFinalFile() ? t : null;
        }));

        com.obmelin.ui.ManageActivity list = Robolectric.buildActivity(com.obmelin.ui.ManageActivity.class,
                new Intent(app, com.obmelin.ui.ManageActivity.class)).setup().get();
        String install = list.getString(R.string.news_html_builder_text_3);
        DownloadingItem row = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View t = withText(list.getWindow().getDecorView(), "Sky Runner");
            while (t != null && !(t instanceof DownloadingItem)) {
                t = t.getParent() instanceof View ? (View) t.getParent() : null;
            }
            return t != null && install.equals(((DownloadingItem) t).actionTextView.getText().toString()) ? (DownloadingItem) t : null;
        });
        assertNotNull("the finished row offers Install", row);
        assertTrue("the row's name is drawn", row.gameNameView.getWidth() > 0 && row.gameNameView.getHeight() > 0);
        assertTrue("Install is drawn", row.actionTextView.getWidth() > 0 && row.actionTextView.getHeight() > 0);
        assertTrue("Install is touched where it is drawn", com.obmelin.testing.Screens.tap(row.actionButton));
        // the install runs: without leave to install unknown apps it opens that setting first
        Intent asked = shadowOf(list).getNextStartedActivity();
        assertNotNull("the install starts", asked);
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.getAction());
        // the install task ends (InstallManager runs one install at a time)
        assertNotNull(await(() -> InstallManager.getInstallStatus(DownloadDao.findById(app, id).filePath) == 0 ? true : null));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void downloadPageDrawsTheGamesItRecommends() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        com.obmelin.ui.ManageActivity list = Robolectric.buildActivity(com.obmelin.ui.ManageActivity.class,
                new Intent(app, com.obmelin.ui.ManageActivity.class)).setup().get();
        DownloadListFragment downloads = (DownloadListFragment) list.createAdapter().getItem(0);
        // the download page recommends the store's games, each row drawn with the game's name
        java.util.List<String> first = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            java.util.List<String> names = recommended(downloads);
            return names.isEmpty() ? null : names;
        });
        assertNotNull("recommended games are drawn", first);
        assertTrue("each row names its game: " + first, first.stream().noneMatch(String::isEmpty));
        assertEquals("every recommended game is drawn", downloads.advLayout.listContainer.getChildCount(), first.size());

        // Change is drawn apart from the games and, touched where it is drawn, loads the recommended games again
        View change = downloads.advLayout.gameChangeView;
        android.graphics.Rect drawn = new android.graphics.Rect();
        android.graphics.Rect games = new android.graphics.Rect();
        assertTrue("Change is drawn", change.isShown() && change.getGlobalVisibleRect(drawn) && !drawn.isEmpty());
        assertTrue(downloads.advLayout.listContainer.getGlobalVisibleRect(games));
        assertFalse("Change is apart from the games: " + drawn + " / " + games, android.graphics.Rect.intersects(drawn, games));
        View firstRow = downloads.advLayout.listContainer.getChildAt(0);
        assertTrue("Change is touched where it is drawn", com.obmelin.testing.Screens.tap(change));
        assertNotNull("the games are loaded again", await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            ViewGroup rows = downloads.advLayout.listContainer;
            return rows.getChildCount() > 0 && rows.getChildAt(0) != firstRow ? rows : null;
        }));
        assertNull("no game's page opens", shadowOf(list).getNextStartedActivity());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void restoreDownloadsTabSortedByNameListsTheNamesInOrder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadTaskManager.getInstance(app).createApkTask("https://files.example/apk/1002.apk", null, 1L, 1002L, 10020L,
                "Bravo Run", "https://img.example/a.png", "example.game.bravo", "1.0", 10, null, true, "apk", 0, null, null);
        DownloadTaskManager.getInstance(app).createApkTask("https://files.example/apk/1001.apk", null, 1L, 1001L, 10010L,
                "Alpha Run", "https://img.example/b.png", "example.game.alpha", "1.0", 10, null, true, "apk", 0, null, null);
        PreferenceUtil.getInstance(app).putInt("ManageActivity", 2); // the name sort picked on the manage screen
        // the downloads tab that a cloud restore opens (no backup to restore)
        com.obmelin.ui.ManageActivity list = Robolectric.buildActivity(com.obmelin.ui.ManageActivity.class,
                new Intent(app, com.obmelin.ui.ManageActivity.class).putExtra("CLOUD_BACKUP_ID", -1L)).setup().get();
        int[] rows = await(() -> rowTops(list, "Alpha Run", "Bravo Run"));
        assertNotNull("both downloads are drawn", rows);
        assertTrue("Alpha Run is drawn above Bravo Run: " + rows[0] + " / " + rows[1], rows[0] < rows[1]);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void restoreDownloadsTabSortedByDateListsTheNewestFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the larger download added first, the smaller one a moment later
        DownloadTaskManager.getInstance(app).createApkTask("https://files.example/apk/1005.apk", null, 1L, 1005L, 10050L,
                "Ninja Dash", null, "example.game.ninjadash", "1.4", 14, null, true, "apk", 25165824, null, null);
        Thread.sleep(20);
        DownloadTaskManager.getInstance(app).createApkTask("https://files.example/apk/1002.apk", null, 1L, 1002L, 10020L,
                "Block Garden", null, "example.game.blockgarden", "1.1", 11, null, true, "apk", 22020096, null, null);
        PreferenceUtil.getInstance(app).putInt("ManageActivity", 1); // the date sort picked on the manage screen
        com.obmelin.ui.ManageActivity list = Robolectric.buildActivity(com.obmelin.ui.ManageActivity.class,
                new Intent(app, com.obmelin.ui.ManageActivity.class).putExtra("CLOUD_BACKUP_ID", -1L)).setup().get();
        int[] rows = await(() -> rowTops(list, "Block Garden", "Ninja Dash"));
        assertNotNull("both downloads are drawn", rows);
        assertTrue("the newer Block Garden is drawn above Ninja Dash: " + rows[0] + " / " + rows[1], rows[0] < rows[1]);
    }

    @Test
    public void leftoverDownloadFileIsKeptForImportWithItsGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a part-downloaded file of game 1001 (type 1) that no download record names
        java.nio.file.Files.write(new java.io.File(FileUtil.getTempDir(app), "1_1001_10010.apk.tmp").toPath(), new byte[16]);
        new OldDownloadScanner(app).new ScanTask().doInBackground();
        String kept = PreferenceUtil.getInstance(app).sharedPreferences.getString("oldDowns", null);
        assertEquals("the import asks for game 1001", "[{\"id\":1001,\"resourceType\":1}]", kept);
    }

    /** The screen tops of the two rows drawn with these names; null until both are shown. */
    private static int[] rowTops(android.app.Activity list, String first, String second) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View a = withText(list.getWindow().getDecorView(), first);
        View b = withText(list.getWindow().getDecorView(), second);
        if (a == null || b == null || !a.isShown() || !b.isShown()) {
            return null;
        }
        int[] at = new int[2];
        int[] bt = new int[2];
        a.getLocationOnScreen(at);
        b.getLocationOnScreen(bt);
        return new int[] {at[1], bt[1]};
    }

    /** The names drawn in the download page's recommended rows. */
    private static java.util.List<String> recommended(DownloadListFragment downloads) {
        java.util.List<String> names = new java.util.ArrayList<>();
        if (downloads.advLayout == null) {
            return names;
        }
        ViewGroup rows = downloads.advLayout.listContainer;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = ((com.obmelin.ui.widget.DownloadAdvItem) rows.getChildAt(i)).nameView;
            if (name.isShown() && name.getWidth() > 0 && name.getHeight() > 0) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
