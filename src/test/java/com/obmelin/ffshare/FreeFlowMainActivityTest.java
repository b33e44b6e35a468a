package com.obmelin.ffshare;

import static org.junit.Assert.assertEquals;
import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ffshare.server.ShareServiceUtil;
import com.obmelin.ffshare.session.ShareSession;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.OtherFunctionActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.channels.FileLock;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;

/** Hotspot sharing's main screen: the profile (name and head icon) names the hotspot, "send" opens the sender screen on its file choice, "receive" says it looks for senders and offers Retry when none is found, a retry that finds several draws them all and a touch on one connects to it, a found sender's files are drawn without the connecting hint, the invite page walks through its steps and stops serving the app once left, and the received files draw no blank button. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FreeFlowMainActivityTest {

    private static FileLock senderPort;

    @BeforeClass
    public static void startServer() throws Exception {
        senderPort = Screens.senderPort();
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ApiServer.stop();
        senderPort.channel().close();
    }

    @Test
    public void editedProfileNamesTheHotspotAndSendOpensTheSenderScreen() throws Exception {
        OtherFunctionActivity tools = Robolectric.buildActivity(OtherFunctionActivity.class).setup().get();
        tools.findViewById(R.id.zero_share_tv).performClick();
        Intent open = shadowOf(tools).getNextStartedActivity();
        assertEquals(FreeFlowMainActivity.class.getName(), open.getComponent().getClassName());
        FreeFlowMainActivity main = Robolectric.buildActivity(FreeFlowMainActivity.class, open).setup().get();

        main.findViewById(R.id.head_icon).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit_layout).getVisibility());
        ((EditText) main.findViewById(R.id.name)).setText("Runner");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue("the third head is touched where it is drawn", com.obmelin.testing.Screens.tap(main.findViewById(R.id.head_icon_3)));
        assertTrue("OK is touched where it is drawn", com.obmelin.testing.Screens.tap(main.findViewById(R.id.sure)));

        assertEquals(View.GONE, main.findViewById(R.id.edit_layout).getVisibility());
        assertEquals(ShareSession.SSID_PREFIX + "Runner2", DiguaApp.getInstance().getHotspotManager().getSsid());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue("Send is touched where it is drawn", com.obmelin.testing.Screens.tap(main.findViewById(R.id.send)));
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(FreeFlowServerActivity.class.getName(), send.getComponent().getClassName());

        // the sender screen opens on its file choice
        FreeFlowServerActivity sender = Robolectric.buildActivity(FreeFlowServerActivity.class, send).setup().get();
        assertTrue(sender.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ShareFragment);
        ShareServiceUtil.stopServer();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void receiveSaysItLooksForSendersFindingNoneOffersRetryWithItsWordARetryDrawsTheSendersItFindsAndATouchOnOneConnectsToIt() throws Exception {
        FreeFlowClientActivity receive = openReceive();
        View retry = receive.findViewById(R.id.retry);
        assertFalse("no Retry while looking for senders", retry.isShown());
        View looking = Screens.withText(receive.getWindow().getDecorView(), "Looking for senders…");
        assertTrue("the scan says what it does", looking != null && looking.getWidth() > 0 && looking.getHeight() > 0);

        // the device's scans find no sender for more than 20 s (the screen reads the wall clock)
        FreeFlowClientActivity.lastScanTime -= 21000;
        receive.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Retry is drawn with its word", retry, Screens.withText(receive.getWindow().getDecorView(), "Retry"));
        assertTrue("Retry has width and height", retry.getWidth() > 0 && retry.getHeight() > 0);
        assertTrue("Retry is touched where it is drawn", Screens.tap(retry));
        assertFalse(retry.isShown());
        assertEquals(receive.getString(R.string.ff_receive_scan), ((TextView) receive.findViewById(R.id.hint)).getText().toString());

        // the retried scan finds two senders: both are drawn in the grid, to be chosen from
        ScanResult runner = new ScanResult();
        runner.SSID = ShareSession.SSID_PREFIX + "Runner2";
        ScanResult walker = new ScanResult();
        walker.SSID = ShareSession.SSID_PREFIX + "Walker5";
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(List.of(runner, walker));
        receive.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View grid = receive.findViewById(R.id.grid);
        for (String sender : List.of("Runner", "Walker")) {
            View drawn = Screens.withText(grid, sender);
            assertTrue(sender + " is drawn in the grid", drawn != null && drawn.getWidth() > 0 && drawn.getHeight() > 0);
        }

        // a touch on a drawn sender's name connects to it: the connecting page names it
        assertTrue("Walker is touched where it is drawn", Screens.tap(Screens.withText(grid, "Walker")));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration())); // the grid's click follows its pressed state
        View connecting = Screens.withText(receive.getWindow().getDecorView(), "Connecting to Walker…");
        assertTrue("the connecting page names the sender", connecting != null && connecting.getWidth() > 0 && connecting.getHeight() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void filesReceivedFromTheFoundSenderAreDrawnWithoutTheConnectingHint() throws Exception {
        // a sender shares a file on its hotspot, which the phone's Wi-Fi scan finds
        File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), new byte[2048]);
        TaskInfo file = new TaskInfo();
        file.setHash("notes");
        file.setAppName("Trip notes");
        file.setPackageName(notes.getPath());
        ShareServiceUtil.startServer(RuntimeEnvironment.getApplication(), List.of(file));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult sender = new ScanResult();
        sender.SSID = ShareSession.SSID_PREFIX + "Runner2";
        shadowOf(wifi).setScanResults(List.of(sender));
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(""), 1 << 20, 1 << 19, 1 << 19);

        FreeFlowClientActivity receive = openReceive();
        View root = receive.getWindow().getDecorView();
        assertNotNull("it connects to the sender", Screens.withText(root, "Connecting to Runner…"));
        // once the phone joins, the hotspot's lease names its host: this machine's address (the phone waits 20 s for
        // 192.168.43.1, then takes it)
        assertNotNull("the phone joins the hotspot", await(() -> wifi.getDhcpInfo()));
        byte[] at = InetAddress.getByName(System.getProperty("apiserver.address", "127.0.0.1")).getAddress();
        DhcpInfo lease = new DhcpInfo();
        lease.serverAddress = (at[0] & 0xff) | (at[1] & 0xff) << 8 | (at[2] & 0xff) << 16 | (at[3] & 0xff) << 24;
        shadowOf(wifi).setDhcpInfo(lease);
        View received = await(() -> Screens.withText(root, "Trip notes"));
        assertTrue("the file is drawn", received != null && received.getWidth() > 0 && received.getHeight() > 0);
        assertNull("the connecting hint is gone", Screens.withText(root, "Connecting to Runner…"));
        ShareServiceUtil.stopServer();
    }

    /** Receive, touched on the main screen, opens the receiving screen. */
    private static FreeFlowClientActivity openReceive() {
        FreeFlowMainActivity main = Robolectric.buildActivity(FreeFlowMainActivity.class).setup().get();
        assertTrue("Receive is touched where it is drawn", Screens.tap(main.findViewById(R.id.receive)));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FreeFlowClientActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(FreeFlowClientActivity.class, open).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void inviteDrawsNextAndSmsWithTheirWordsAndStopsServingTheAppOnceLeft() throws Exception {
        // the phone has a messaging app
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new android.content.pm.ActivityInfo();
        messages.activityInfo.packageName = "example.messages";
        messages.activityInfo.name = "example.messages.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(sms, messages);
        FreeFlowMainActivity main = Robolectric.buildActivity(FreeFlowMainActivity.class).setup().get();
        assertTrue("Invite is touched where it is drawn", Screens.tap(Screens.withText(main.getWindow().getDecorView(), "Invite")));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FreeFlowInviteDownloadActivity.class.getName(), open.getComponent().getClassName());
        FreeFlowInviteDownloadActivity invite = Robolectric.buildActivity(FreeFlowInviteDownloadActivity.class, open).setup().get();

        View next = invite.findViewById(R.id.next_step);
        View bySms = invite.findViewById(R.id.send_sms);
        assertEquals("Next is drawn with its word", next, Screens.withText(invite.getWindow().getDecorView(), "Next"));
        assertEquals("the SMS button is drawn with its word", bySms, Screens.withText(invite.getWindow().getDecorView(), "Send the link by SMS"));
        assertTrue(next.getWidth() > 0 && next.getHeight() > 0 && bySms.getWidth() > 0 && bySms.getHeight() > 0);
        assertTrue("the SMS button is touched where it is drawn", Screens.tap(bySms));
        Intent sent = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("http://192.168.43.1:60005", sent.getStringExtra("sms_body"));
        assertTrue("Next is touched where it is drawn", Screens.tap(next));
        assertFalse(next.isShown());
        assertTrue("the second step is shown", invite.findViewById(R.id.step_2_m1).isShown() && invite.findViewById(R.id.step_2_m2).isShown());

        assertNotNull("a friend's browser reaches the app while the page is open", await(() -> serving() ? true : null));
        invite.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("OK is touched where it is drawn", Screens.tap(Screens.withText(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK")));
        assertTrue(invite.isFinishing());
        assertNotNull("after leaving, nothing answers on the invite address", await(() -> serving() ? null : true));
    }

    private static boolean serving() {
        try (java.net.Socket s = new java.net.Socket(InetAddress.getLoopbackAddress(), 60005)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void receivedFilesDrawNoBlankButton() {
        FreeFlowMainActivity main = Robolectric.buildActivity(FreeFlowMainActivity.class).setup().get();
        assertTrue("History is touched where it is drawn", Screens.tap(main.findViewById(R.id.history)));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FreeFlowClientHistoryActivity.class.getName(), open.getComponent().getClassName());
        FreeFlowClientHistoryActivity history = Robolectric.buildActivity(FreeFlowClientHistoryActivity.class, open).setup().get();
        View root = history.getWindow().getDecorView();
        assertTrue("the total is drawn", Screens.texts(root).contains(
                history.getString(R.string.ffshare_history_count, Formatter.formatFileSize(history, 0))));
        assertNull("no button without a word is drawn", Screens.shownOf(root, Button.class));
    }
}
