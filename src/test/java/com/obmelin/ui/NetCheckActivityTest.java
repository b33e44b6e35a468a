package com.obmelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obmelin.testing.Screens.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.List;

import app.download2.NetworkProbe;
import app.event.Marker;
import de.greenrobot.event.EventBus;

/** Network check: the check points come from the server, every check runs, and the report is sent back. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetCheckActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void checkRunsAgainstTheServersCheckPointsAndSendsTheReport() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo()); // the device's DHCP lease (a real device always has one)
        NetCheckActivity screen = Robolectric.buildActivity(NetCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NetCheckActivity.class)).setup().get();
        Button start = screen.findViewById(R.id.start_check);
        start.performClick();

        String finished = screen.getString(R.string.net_checking_finished);
        assertNotNull("all checks ran and the report was accepted",
                await(() -> finished.equals(start.getText().toString()) ? finished : null));
        assertEquals(screen.getString(R.string.net_checing_hint_content),
                ((TextView) screen.findViewById(R.id.check_hint_content)).getText().toString());
        assertEquals("the server's check points, not the bundled ones",
                List.of(System.getProperty("apiserver.address", "127.0.0.1")), screen.pingCheckPoints);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void startIsDrawnWithItsWordAndTouchedStartsTheCheck() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        OtherFunctionActivity tools = Robolectric.buildActivity(OtherFunctionActivity.class).setup().get();
        assertTrue("the tools' network check is touched where drawn", Screens.tap(tools.findViewById(R.id.net_checking_tv)));
        Intent open = shadowOf(tools).getNextStartedActivity();
        assertEquals(NetCheckActivity.class.getName(), open.getComponent().getClassName());
        NetCheckActivity screen = Robolectric.buildActivity(NetCheckActivity.class, open).setup().get();

        Button start = screen.findViewById(R.id.start_check);
        assertEquals("Start is drawn with its word", start, Screens.withText(screen.getWindow().getDecorView(), "Start"));
        assertTrue("Start has width and height", start.getWidth() > 0 && start.getHeight() > 0);
        assertTrue("Start is touched where drawn", Screens.tap(start));
        String finished = screen.getString(R.string.net_checking_finished);
        assertNotNull("the check runs to its end", await(() -> finished.equals(start.getText().toString()) ? finished : null));
    }

    @Test
    public void failedDownloadsBackgroundCheckKeepsTheIpItIsGiven() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        EventBus.getDefault().post(new Marker()); // what a failed download posts (DownloadWorker.postStopEvent)
        String report = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            NetworkProbe probe = NetworkProbe.instance;
            String json = probe == null ? null : new Gson().toJson(probe.checkInfo);
            return json != null && json.contains("\"ip\"") ? json : null;
        });
        assertNotNull("the report the probe uploads holds the IP its IP request gave", report);
    }

    @Test
    public void backgroundChecksPingAndTraceResultsNameTheirPointAndIp() throws Exception {
        NetworkProbe probe = new NetworkProbe(RuntimeEnvironment.getApplication());
        String address = System.getProperty("apiserver.address", "127.0.0.1");
        Gson gson = new Gson();
        // the check points the server names: each ping and each trace-route result says which point it is and its IP
        String pings = gson.toJson(probe.new PingTask().doInBackground(new List[] {List.of("api.example")}));
        String routes = gson.toJson(probe.new FileCheckTask().doInBackground(new List[] {List.of("api.example")}));
        assertTrue(pings, pings.contains("\"point\":\"api.example\"") && pings.contains("\"ip\":\"" + address + "\""));
        assertTrue(routes, routes.contains("\"routepoint\":\"api.example\"") && routes.contains("\"routeip\":\"" + address + "\""));
    }

    @Test
    public void backgroundCheckReportHoldsItsResults() throws Exception {
        app.ui.PreferenceUtil.instance = null; // this test's preferences (last check time), not an earlier test's
        NetworkProbe.instance = null; // this test's probe, not an earlier test's
        Robolectric.buildActivity(MainActivity.class).setup();
        EventBus.getDefault().post(new Marker()); // what a failed download posts (DownloadWorker.postStopEvent)
        String address = System.getProperty("apiserver.address", "127.0.0.1");
        String report = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            NetworkProbe probe = NetworkProbe.instance;
            String json = probe == null ? null : new Gson().toJson(probe.checkInfo);
            return json != null && json.contains("\"pingcheck\":[{\"point\":\"api.example\",\"ip\":\"" + address + "\"")
                    && json.contains("\"routecheck\":[{\"routepoint\":\"api.example\",\"routeip\":\"" + address + "\"")
                    && json.contains("\"downloadcheck\":[{") ? json : null;
        });
        assertNotNull("the report the probe uploads holds the ping and the trace route of each check point and the download test", report);
    }
}
