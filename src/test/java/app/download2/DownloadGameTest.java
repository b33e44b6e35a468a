package app.download2;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.data.DownloadDao;
import app.download.action.ResourceItemBinder;
import app.download.model2.DownloadInfo;

/** Downloading a game: the list row's download button queues the task, the download service fetches the file; the button reads pause, continue and install along the way. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadGameTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void onWifi() {
        Catalogue.service = null;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the device's free space where downloads are written
        org.robolectric.shadows.ShadowStatFs.registerStats(StorageChecker.sharedObject(RuntimeEnvironment.getApplication()).directory,
                1 << 20, 1 << 19, 1 << 19);
    }

    @Test
    public void downloadButtonSavesTheServedFileAndTheRecordFinishes() throws Exception {
        ResourceTO game = Catalogue.resource(1001);
        DownloadInfo task = Catalogue.clickDownloadAndRunService(game);

        assertEquals("finished", 80, task.status);
        assertEquals(".apk", task.filePath.substring(task.filePath.length() - 4));
        byte[] served = Catalogue.get(game.getPackages().get(0).getDownloadUrl());
        assertArrayEquals(served, Files.readAllBytes(new File(task.filePath).toPath()));
    }

    @Test
    public void missingFileFailsAndPausedTaskResumesFromItsOffset() throws Exception {
        ResourceTO gone = Catalogue.resource(1002);
        gone.getPackages().get(0).setDownloadUrl("https://files.example/apk/missing.apk");
        DownloadInfo failed = Catalogue.clickDownloadAndRunService(gone);
        assertEquals("a 404 ends in the failed state", 404, failed.status);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.obmelin.R.string.download_error_404),
                Catalogue.errorMessage(failed.downloadId));

        // paused half-way: the part on disk stays, resuming asks only for the rest
        ResourceTO game = Catalogue.resource(1003);
        String url = game.getPackages().get(0).getDownloadUrl();
        byte[] served = Catalogue.get(url);
        Context app = RuntimeEnvironment.getApplication();
        DownloadTaskManager manager = DownloadTaskManager.getInstance(app);
        DownloadInfo queued = manager.createApkTask(url, null, 1L, game.getId(), game.getPackages().get(0).getId(), game.getName(),
                null, game.getPackages().get(0).getPackageName(), "1", game.getPackages().get(0).getVersionCode(), null, false,
                "apk", served.length, null, null);
        manager.deleteTask(queued.downloadId);
        assertEquals("paused", 4, DownloadDao.findById(app, queued.downloadId).status);
        Files.write(new File(queued.filePath).toPath(), java.util.Arrays.copyOf(served, served.length / 2));
        manager.stopTasks(new java.util.ArrayList<>(java.util.List.of(queued.downloadId)));
        DownloadInfo resumed = Catalogue.runServiceUntilSettled(queued.downloadId);
        assertEquals(80, resumed.status);
        assertArrayEquals(served, Files.readAllBytes(new File(resumed.filePath).toPath()));
        assertEquals("Install", Catalogue.buttonText(game, "Install"));
    }

    @Test
    public void listButtonReadsPauseWhileQueuedAndContinueWhenPaused() throws Exception {
        ResourceTO game = Catalogue.resource(1005);
        Context app = RuntimeEnvironment.getApplication();
        DownloadTaskManager manager = DownloadTaskManager.getInstance(app);
        DownloadInfo queued = manager.createApkTask(game.getPackages().get(0).getDownloadUrl(), null, 1L, game.getId(),
                game.getPackages().get(0).getId(), game.getName(), null, game.getPackages().get(0).getPackageName(), "1",
                game.getPackages().get(0).getVersionCode(), null, false, "apk", game.getPackages().get(0).getFileSize(), null, null);
        assertEquals("Pause", Catalogue.buttonText(game, "Pause"));
        manager.deleteTask(queued.downloadId);
        assertEquals("Continue", Catalogue.buttonText(game, "Continue"));
    }

    @Test
    public void downloadThatCannotReachItsServerIsRetriedLaterBesideAPausedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadTaskManager manager = DownloadTaskManager.getInstance(app);
        // a paused download waits for no retry
        ResourceTO paused = Catalogue.resource(1005);
        DownloadInfo first = manager.createApkTask(paused.getPackages().get(0).getDownloadUrl(), null, 1L, paused.getId(),
                paused.getPackages().get(0).getId(), paused.getName(), null, paused.getPackages().get(0).getPackageName(), "1",
                paused.getPackages().get(0).getVersionCode(), null, false, "apk", paused.getPackages().get(0).getFileSize(), null, null);
        manager.deleteTask(first.downloadId);

        // the second game's file server doesn't answer: its download fails and waits to be retried
        ResourceTO game = Catalogue.resource(1003);
        DownloadInfo queued = manager.createApkTask("https://files.example:9/apk/unreachable.apk", null, 1L, game.getId(),
                game.getPackages().get(0).getId(), game.getName(), null, game.getPackages().get(0).getPackageName(), "1",
                game.getPackages().get(0).getVersionCode(), null, false, "apk", game.getPackages().get(0).getFileSize(), null, null);
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (start != null && !DownloadService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertNotNull("the download fails and waits to be retried",
                await(() -> DownloadDao.findById(app, queued.downloadId).retryCount > 0 ? queued : null));

        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull("the retry is scheduled", await(() -> shadowOf(alarms).getNextScheduledAlarm()));
    }

    @Test
    public void installTapOnTheRowThatDownloadedTheGameStartsTheInstaller() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        String files = app.getExternalFilesDir("").getPath();
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(files.substring(0, files.indexOf("/Android/data/"))));
        ResourceTO game = Catalogue.resource(1004);
        // the row stays on screen through the download and turns to "Install" when it ends
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListProgressBtn button = ((NgCommonItem) ResourceItemBinder.bindItem(activity, null, game)).getListBtn();
        assertNotNull(await(() -> shadowOf(button).getOnClickListener()));
        button.performClick();
        DownloadInfo queued = await(() -> DownloadDao.findByUrl(app, game.getPackages().get(0).getDownloadUrl()));
        assertEquals(80, Catalogue.runServiceUntilSettled(queued.downloadId).status);
        String install = app.getString(com.obmelin.R.string.news_html_builder_text_3);
        assertEquals(install, await(() -> install.equals(button.text) ? button.text : null));
        button.performClick();

        assertNotNull("the system installer is started", await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
        }));
        assertEquals("the download stays finished", 80, DownloadDao.findById(app, queued.downloadId).status);
    }

    @Test
    public void gameServedWithoutItsSizeIsSavedWhole() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] served = new byte[10000];
        new java.util.Random(7).nextBytes(served);
        // a file server that streams the game in chunks, with no Content-Length
        com.sun.net.httpserver.HttpServer files = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (java.io.OutputStream out = ex.getResponseBody()) {
                out.write(served);
            }
        });
        files.start();
        try {
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/apk/1001.apk";
            DownloadInfo row = DownloadTaskManager.getInstance(app).createApkTask(url, null, 1L, 1001L, 10010L, "Sky Runner",
                    null, "example.game.skyrunner", "1.0", 10, null, true, "apk", 0, null, null);
            assertArrayEquals(served, Files.readAllBytes(new File(runManagedTask(app, url, row).filePath).toPath()));
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void gameServedWithItsSizeAndTagWritesThemToItsOwnRecordOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] served = new byte[10000];
        new java.util.Random(11).nextBytes(served);
        // a file server that gives the game's size and tag
        com.sun.net.httpserver.HttpServer files = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", ex -> {
            ex.getResponseHeaders().add("ETag", "\"skyrunner-1\"");
            ex.sendResponseHeaders(200, served.length);
            try (java.io.OutputStream out = ex.getResponseBody()) {
                out.write(served);
            }
        });
        files.start();
        try {
            String base = "http://127.0.0.1:" + files.getAddress().getPort();
            DownloadTaskManager manager = DownloadTaskManager.getInstance(app);
            // another game already waits in the download list with its own size
            DownloadInfo other = manager.createApkTask(base + "/apk/1005.apk", null, 1L, 1005L, 10050L, "Other Game",
                    null, "example.game.other", "1.0", 10, null, true, "apk", 5000, null, null);
            String url = base + "/apk/1001.apk";
            DownloadInfo row = manager.createApkTask(url, null, 1L, 1001L, 10010L, "Sky Runner",
                    null, "example.game.skyrunner", "1.0", 10, null, true, "apk", 0, null, null);
            runManagedTask(app, url, row);

            DownloadInfo untouched = DownloadDao.findById(app, other.downloadId);
            assertEquals("the other game keeps its size", 5000, untouched.progress.size);
            assertEquals("the other game gets no tag", null, untouched.etag);
            DownloadInfo saved = DownloadDao.findById(app, row.downloadId);
            assertEquals("\"skyrunner-1\"", saved.etag);
            assertEquals(served.length, saved.progress.size);
            assertEquals("finished", 80, saved.status);
        } finally {
            files.stop(0);
        }
    }

    /** Runs the managed download task (which no app code creates) for the queued row, as its manager would. */
    private static com.obmelin.mgmt.domain.DownloadInfo runManagedTask(Context app, String url, DownloadInfo row) {
        com.obmelin.mgmt.domain.DownloadInfo task = new com.obmelin.mgmt.domain.DownloadInfo(app);
        task.id = task.downloadId = row.downloadId;
        task.fileName = url;
        task.filePath = row.filePath;
        task.checker = new NetworkHelper(app);
        new com.obmelin.mgmt.download.DownloadTask(app, new com.obmelin.mgmt.download.TaskStoreImpl(app), task,
                com.obmelin.mgmt.download.DownloadManager.getInstance(app)).run();
        return task;
    }

    private static final class Catalogue {
        static org.robolectric.android.controller.ServiceController<DownloadService> service;

        /** The game as the server's detail job gives it. */
        static ResourceTO resource(long id) throws Exception {
            String body = new String(get("https://api.example/newappserver/enc/res/detailV864?id=" + id), StandardCharsets.UTF_8);
            return new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), ResourceTO.class);
        }

        static byte[] get(String url) throws Exception {
            try (InputStream in = new URL(url).openStream()) {
                return in.readAllBytes();
            }
        }

        /** Binds the game's list row, clicks its download button and runs the service the click starts. */
        static DownloadInfo clickDownloadAndRunService(ResourceTO game) throws Exception {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NgCommonItem row = (NgCommonItem) ResourceItemBinder.bindItem(activity, null, game);
            ListProgressBtn button = row.getListBtn();
            assertNotNull("the button gets its action", await(() -> shadowOf(button).getOnClickListener()));
            button.performClick();
            DownloadInfo queued = await(() -> DownloadDao.findByUrl(activity, game.getPackages().get(0).getDownloadUrl()));
            assertNotNull("the click adds the download record", queued);
            return runServiceUntilSettled(queued.downloadId);
        }

        /** The text the game's list row button shows once it reads the wanted one (null if it never does). */
        static String buttonText(ResourceTO game, String wanted) throws Exception {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ListProgressBtn button = ((NgCommonItem) ResourceItemBinder.bindItem(activity, null, game)).getListBtn();
            String shown = await(() -> wanted.equals(button.text) ? button.text : null);
            return shown != null ? shown : button.text;
        }

        /** Starts the download service with the intent the app sent and waits for the record to finish or fail. */
        static DownloadInfo runServiceUntilSettled(long id) throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            Intent start;
            do {
                start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (start != null && !DownloadService.class.getName().equals(start.getComponent().getClassName()));
            assertNotNull("the app starts the download service", start);
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class, start).create();
            }
            service.withIntent(start).startCommand(0, 1);
            return await(() -> {
                DownloadInfo t = DownloadDao.findById(app, id);
                return t != null && (t.status == 80 && t.isFinalFile() || t.status == 404) ? t : null;
            });
        }

        static String errorMessage(long id) {
            Context ctx = RuntimeEnvironment.getApplication();
            try (android.database.Cursor c = ctx.getContentResolver().query(app.db.table.DownloadInfoTable.CONTENT_URI,
                    new String[]{"ERROR_MSG"}, "_id=?", new String[]{String.valueOf(id)}, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }
    }
}
