package com.obmelin.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obmelin.dao.InstalledAppDao;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.data.enums.StorageType;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.Arrays;
import java.util.Collections;

import app.data.DownloadDao;
import app.download.model2.DownloadInfo;
import app.download2.DownloadRecordStore;
import app.download2.FileType;

/** The local store: DatabaseProvider over MgmtDatabaseHelper's tables, written and read through the app's DAOs. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LocalStoreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    private static DownloadInfo queue(Context context, String url, boolean visible) {
        return new DownloadRecordStore(context).insertTask(url, null, FileType.APK, 1L, 42L, 7L, "Star Quest",
                "http://img.example/42.png", "com.example.starquest", "1.2", 12L, null, false, visible,
                "application/vnd.android.package-archive", 2048L, null, null);
    }

    @Test
    public void downloadRecordIsStoredReadUpdatedAndDeletedThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadInfo queued = queue(context, "http://dl.example/42.apk", true);
        assertNotNull("the row is inserted and read back", queued);

        DownloadInfo stored = DownloadDao.findById(context, queued.downloadId);
        assertEquals("Star Quest", stored.name);
        assertEquals("com.example.starquest", stored.packageName);
        assertEquals(FileType.APK, stored.downloadType);
        assertEquals(5, stored.status);

        assertEquals(1, DownloadDao.updateStatus(context, queued.downloadId, 80, ""));
        assertEquals(80, DownloadDao.findById(context, queued.downloadId).status);

        assertEquals(1, DownloadDao.deleteById(context, queued.downloadId));
        assertNull(DownloadDao.findById(context, queued.downloadId));
        assertTrue(DownloadDao.findAll(context).isEmpty());
    }

    @Test
    public void storeRulesDuplicateUrlRefusedHiddenDuplicateShownCountByStateAndOneRowPerPackage() {
        Context context = RuntimeEnvironment.getApplication();

        DownloadInfo hidden = queue(context, "http://dl.example/9.apk", false);
        assertEquals(0, DownloadDao.countGameDownloads(context));
        assertNull("a second task for the same URL is refused", queue(context, "http://dl.example/9.apk", true));
        assertEquals(1, DownloadDao.findAll(context).size());
        assertTrue("the hidden duplicate is shown again", DownloadDao.findById(context, hidden.downloadId).resumable);
        assertEquals(1, DownloadDao.countGameDownloads(context));
        DownloadDao.updateStatus(context, hidden.downloadId, 80, "");
        assertEquals("finished downloads are not counted", 0, DownloadDao.countGameDownloads(context));

        InstalledAppDao.insertApps(context, Collections.singletonList(app("Star Quest")));
        InstalledAppDao.insertApps(context, Arrays.asList(app("Star Quest II")));
        assertEquals("the package name is the key: the second insert is refused", "Star Quest",
                InstalledAppDao.findByPackage(context, "com.example.starquest").getName());
        assertEquals(1, InstalledAppDao.updateApps(context, Collections.singletonList(app("Star Quest II"))));
        assertEquals("Star Quest II", InstalledAppDao.findByPackage(context, "com.example.starquest").getName());
    }

    private static PackageRecord app(String name) {
        PackageRecord app = new PackageRecord();
        app.setPackageName("com.example.starquest");
        app.setName(name);
        app.setVersionCode(12);
        app.setVersionName("1.2");
        app.setInstallLocation(StorageType.PHONE);
        app.setFirstSpell("S");
        return app;
    }
}
