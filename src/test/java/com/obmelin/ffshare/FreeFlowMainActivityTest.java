package com.obmelin.ffshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ffshare.server.ShareServiceUtil;
import com.obmelin.ffshare.session.ShareSession;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.OtherFunctionActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Hotspot sharing's main screen: the profile (name and head icon) names the hotspot, and "send" opens the sender screen on its file choice. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FreeFlowMainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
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
}
