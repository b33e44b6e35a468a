package com.obmelin.httpserver;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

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

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The local HTTP bridge the app's web pages call: the service's server answers on its loopback port. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpServerServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void packageInfoRequestGetsTheInstalledVersionWrappedInTheCallback() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "example.game.skyrunner";
        info.versionCode = 10;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Sky Runner";
        shadowOf(app.getPackageManager()).installPackage(info);

        String reply = request("/packageInfo?packageNames=example.game.skyrunner,example.game.none&callback=onApps");
        assertEquals("onApps([{\"versionCode\":10,\"versionName\":\"1.0\",\"name\":\"Sky Runner\",\"packageName\":\"example.game.skyrunner\"}])",
                reply);
    }

    @Test
    public void packageDeleteRequestOpensTheSystemUninstallScreenForThePackage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "example.game.skyrunner";
        shadowOf(app.getPackageManager()).installPackage(info);

        assertEquals("onDeleted({\"success\":true})", request("/packageDelete?packageName=example.game.skyrunner&callback=onDeleted"));
        Intent delete = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertNotNull("the uninstall screen is started", delete);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:example.game.skyrunner", delete.getDataString());
    }

    /** Starts the bridge's service, sends it one request on its loopback port and returns the reply. */
    private static String request(String pathAndQuery) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ServiceController<HttpServerService> service = Robolectric.buildService(HttpServerService.class,
                new Intent(app, HttpServerService.class)).create().startCommand(0, 1);
        try {
            URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), HttpServer.PORT, pathAndQuery);
            return await(() -> {
                try (InputStream in = url.openStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (java.io.IOException notYetListening) {
                    return null;
                }
            });
        } finally {
            service.destroy();
        }
    }
}
