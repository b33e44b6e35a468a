package com.obmelin.usbproxy.service;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ContentProviderController;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The PC suite over USB: the proxy service listens on the port it is started with and answers commands with XML. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProxyServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void listAppsCommandAnswersWithTheInstalledPackages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "example.game.skyrunner";
        info.versionCode = 10;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // the PC side starts the service through adb with the forwarded port
        String reply = answer("list  apps -a");
        assertTrue(reply, reply.contains("type=\"apps\"") && reply.contains("<packageName>example.game.skyrunner</packageName>")
                && reply.contains("<versionCode>10</versionCode>") && reply.contains("<versionName>1.0</versionName>"));
    }

    @Test
    public void imageListCommandAnswersWithEachPhotosLatitudeAndLongitude() throws Exception {
        ContentProviderController.of(new OnePhoto()).create("media"); // the device's media store with one photo
        String reply = answer("media list -i");
        assertTrue(reply, reply.contains("<displayName>sunset.jpg</displayName>")
                && reply.contains("<latitude>31.23</latitude>") && reply.contains("<longitude>121.47</longitude>"));
    }

    /** Starts the service on a free port as adb does, sends the PC's command and reads the XML reply. */
    private static String answer(String command) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        ServiceController<ProxyService> service = Robolectric.buildService(ProxyService.class,
                new Intent(RuntimeEnvironment.getApplication(), ProxyService.class).putExtra("PORT", port)).create().startCommand(0, 1);
        try (Socket s = await(() -> {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (IOException notYetListening) {
                return null;
            }
        })) {
            assertNotNull("the service listens on the port", s);
            s.getOutputStream().write(command.getBytes(StandardCharsets.UTF_8));
            s.getOutputStream().flush();
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] size = new byte[8];
            in.readFully(size);
            byte[] xml = new byte[(size[0] & 0xff) | (size[1] & 0xff) << 8 | (size[2] & 0xff) << 16];
            in.readFully(xml);
            return new String(xml, StandardCharsets.UTF_8);
        } finally {
            service.destroy();
        }
    }

    /** A media store holding one photo taken at 31.23 N, 121.47 E. */
    public static class OnePhoto extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor photos = new MatrixCursor(new String[] {"_id", "_display_name", "latitude", "longitude"});
            photos.addRow(new Object[] {7L, "sunset.jpg", 31.23, 121.47});
            return photos;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
