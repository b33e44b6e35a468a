package com.obmelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obmelin.testing.Screens.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.account.ScanLoginActivity;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.widget.ScanResultView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** QR scan: a scanned game link shows the server's game in the result dialog, and "open" goes to its detail page. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CaptureActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void scannedGameLinkShowsTheGameAndOpensItsDetailPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity scan = scanGame();
        // the game's icon, name, category and size, Close and Open are drawn apart from one another
        ScanResultView card = scan.scanResultView;
        View[] drawn = {card.icon, card.titleView, card.categoryView, card.fileSizeView, card.negativeBtn, card.positiveBtn};
        for (int i = 0; i < drawn.length; i++) {
            for (int j = i + 1; j < drawn.length; j++) {
                Screens.apart(drawn[i], drawn[j]);
            }
        }
        assertEquals("Close", card.negativeBtn.getText().toString());
        assertEquals("Open", card.positiveBtn.getText().toString());
        assertEquals("no button without a word", View.GONE, card.neutralBtn.getVisibility());

        assertTrue("Open is touched where it is drawn", Screens.tap(card.positiveBtn));
        Intent detail = shadowOf(scan).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(ResDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("id", 0));
        assertEquals(1L, detail.getLongExtra("resourceType", 0));
        assertTrue(scan.isFinishing());

        CaptureActivity closed = scanGame();
        assertTrue("Close is touched where it is drawn", Screens.tap(closed.scanResultView.negativeBtn));
        assertTrue("Close leaves the scanner", closed.isFinishing());
    }

    /** A scanner that read a game's link and shows the game the server names. */
    private static CaptureActivity scanGame() throws Exception {
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        // what the scanner view hands its delegate when it reads a code
        scan.onScanQRCodeSuccess("http://jump.d.cn/?rid=1001&rt=1");
        assertTrue(scan.resultDialog.isShowing());
        String name = await(() -> scan.scanResultView.extraView.getVisibility() == View.VISIBLE
                ? scan.scanResultView.titleView.getText().toString() : null);
        assertEquals("Sky Runner", name);
        return scan;
    }


    @Test
    public void scannedLoginCodeIsConfirmedAndAUsedCodeShowsTheServersMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        String code = ApiServer.jobs().newScanLoginCode(); // what the scan-login page shows a browser

        ScanLoginActivity confirm = scanLogin(code);
        assertNotNull("the server hands the confirm link", await(() -> confirm.scanResult));
        confirm.confirmButton.performClick();
        assertNotNull("confirmed, the screen closes", await(() -> confirm.isFinishing() ? true : null));
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        ScanLoginActivity again = scanLogin(code);
        String used = await(() -> again.statusText.getCurrentTextColor() == Color.RED ? again.statusText.getText().toString() : null);
        assertEquals("this code was used already; refresh it on the page", used);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aCodeConfirmedOnAnotherScreenMeanwhileLeavesACloseButton() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        String code = ApiServer.jobs().newScanLoginCode();
        ScanLoginActivity first = scanLogin(code);
        ScanLoginActivity second = scanLogin(code);
        assertNotNull("both screens get the confirm link", await(() -> first.scanResult != null && second.scanResult != null ? true : null));
        assertTrue("confirm is drawn", Screens.tap(first.confirmButton));
        assertNotNull("confirmed, the screen closes", await(() -> first.isFinishing() ? true : null));

        assertTrue("the other screen's confirm is drawn", Screens.tap(second.confirmButton));
        String used = await(() -> second.statusText.getCurrentTextColor() == Color.RED ? second.statusText.getText().toString() : null);
        assertEquals("this code was used already; refresh it on the page", used);
        assertEquals("Close", second.confirmButton.textView.getText().toString());
        assertTrue("the button is drawn", Screens.tap(second.confirmButton));
        assertTrue("it closes the screen", second.isFinishing());
    }

    /** Scans the code on the scanner and opens the scan-login screen it starts. */
    private static ScanLoginActivity scanLogin(String code) {
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        scan.onScanQRCodeSuccess(code);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertNotNull("the scan-login screen opens", next);
        return Robolectric.buildActivity(ScanLoginActivity.class, next).setup().get();
    }

    @Test
    public void scannedHttpsApkLinkIsQueuedInTheDownloadTab() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(app, CaptureActivity.class)).setup().get();

        scan.onScanQRCodeSuccess("https://files.example/apk/1002.apk");
        scan.resultDialog.positiveButton.performClick();
        Intent manage = shadowOf(scan).getNextStartedActivity();
        assertEquals(ManageActivity.class.getName(), manage.getComponent().getClassName());
        ManageActivity downloads = Robolectric.buildActivity(ManageActivity.class, manage).setup().get();
        assertNotNull("the download tab lists the scanned APK", await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return Screens.texts(downloads.getWindow().getDecorView()).contains("1002.apk") ? true : null;
        }));
    }

    @Test
    public void cancelledScanLoginLeavesTheCodeNotLoggedIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        String code = ApiServer.jobs().newScanLoginCode();

        ScanLoginActivity cancel = scanLogin(code);
        assertNotNull("the server hands the confirm link", await(() -> cancel.scanResult));
        assertTrue("the cancel button is drawn", Screens.tap(cancel.findViewById(com.obmelin.R.id.button_scan_login_confirm_cancel)));
        assertTrue("cancelled, the screen closes", cancel.isFinishing());

        // the code was not logged in: scanned again, the server tells it was cancelled (not used)
        ScanLoginActivity again = scanLogin(code);
        String status = await(() -> again.statusText.getCurrentTextColor() == Color.RED ? again.statusText.getText().toString() : null);
        assertEquals("this code was cancelled; refresh it on the page", status);
    }
}
