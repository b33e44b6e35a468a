package com.obmelin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;
import com.obmelin.account.LoginActivity;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.WebNewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.account.AccountManager;

/** Push: a message the push SDK hands to the app's receiver is posted as a notification. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
// NotificationChannels makes its channels once a JVM, in the first test's application: the test that checks them runs first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GTPushReceiverTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void mentionMessagePostsANotificationThatOpensLoginForAGuest() {
        Context app = RuntimeEnvironment.getApplication();
        AccountManager.logout(app); // a guest, whatever an earlier test in this JVM logged in
        GTPushReceiver receiver = Robolectric.buildService(GTPushReceiver.class).create().get();
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(("{\"msgType\":1,\"businessCategory\":103,\"channelCategory\":[2],"
                + "\"title\":\"player2 mentioned you\",\"content\":\"@tester see you in Sky Runner\"}")
                .getBytes(StandardCharsets.UTF_8));
        receiver.onReceiveMessageData(app, message);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("player2 mentioned you", shadowOf(n).getContentTitle().toString());
        assertEquals("@tester see you in Sky Runner", shadowOf(n).getContentText().toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opens.getComponent().getClassName());
        assertNotNull("its channel exists, or the system drops it", manager.getNotificationChannel(n.getChannelId()));
    }

    @Test
    public void systemNoticeWithoutChannelCategoriesPostsANotificationThatOpensItsPage() {
        Context app = RuntimeEnvironment.getApplication();
        GTPushReceiver receiver = Robolectric.buildService(GTPushReceiver.class).create().get();
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(("{\"msgType\":3,\"businessCategory\":112,\"title\":\"Server maintenance\","
                + "\"content\":\"Back at 10:00\",\"url\":\"https://www.example.com/notice\"}").getBytes(StandardCharsets.UTF_8));
        receiver.onReceiveMessageData(app, message);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Server maintenance", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(WebNewActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://www.example.com/notice", opens.getStringExtra("_url"));
    }
}
