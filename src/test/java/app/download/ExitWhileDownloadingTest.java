package app.download;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.MainActivity;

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

import app.data.DownloadDao;
import app.download.model2.DownloadInfo;
import app.download2.DownloadTaskManager;

/** Leaving the main screen on mobile data while a game downloads asks first; pausing the downloads then exits. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ExitWhileDownloadingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void backTwiceOnMobileDataAsksAndPauseLeavesTheDownloadPausedAndExits() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DownloadInfo running = DownloadTaskManager.getInstance(app).createApkTask("https://files.example/apk/1001.apk", null, 1L,
                1001L, 10010L, "Sky Runner", null, "example.game.skyrunner", "1.0", 10, null, false, "apk", 20971520, null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onBackPressed();
        main.onBackPressed();

        Dialog ask = await(() -> ShadowDialog.getLatestDialog());
        assertNotNull("the exit is confirmed first", ask);
        assertEquals(app.getString(R.string.dlg_download_3g_msg), ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.dialog_negative).performClick();

        assertEquals("paused", 4, DownloadDao.findById(app, running.downloadId).status);
        assertTrue("the main screen closes", await(() -> main.isFinishing() ? true : null));
    }
}
