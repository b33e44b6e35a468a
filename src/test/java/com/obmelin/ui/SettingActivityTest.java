package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bigkoo.pickerview.lib.WheelView;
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
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.ui.DownloadHelper;
import app.ui.PreferenceUtil;

/** Settings: the hub opens its sub-screens, and their switches change the preferences the app reads. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void subScreenSwitchesChangeTheDownloadAndInstallPreferences() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();

        SettingDownloadActivity download = open(settings, R.id.setting_down, SettingDownloadActivity.class);
        SwitchCompat autoDownload = download.findViewById(R.id.auto_download);
        assertEquals("each switch says what it turns on", "Download subscribed games by themselves on Wi-Fi / Keep retrying downloads while offline",
                autoDownload.getText() + " / " + ((TextView) download.findViewById(R.id.down_retry)).getText());
        assertFalse(DownloadHelper.isAutoDownloadEnabled());
        assertTrue(Screens.tap(autoDownload));
        assertTrue(autoDownload.isChecked());
        assertTrue(DownloadHelper.isAutoDownloadEnabled());
        assertTrue("the retry row is drawn", Screens.tap(download.findViewById(R.id.retry_settings)));
        Dialog modes = ShadowDialog.getLatestDialog();
        assertNotNull("the modes are offered", Screens.withText(modes.getWindow().getDecorView(), download.getString(R.string.protocol720p)));
        modes.dismiss();

        SettingInstallActivity install = open(settings, R.id.setting_install, SettingInstallActivity.class);
        SwitchCompat autoClear = install.findViewById(R.id.apk_auto_clear);
        assertTrue(autoClear.isChecked());
        autoClear.performClick();
        assertFalse("turning auto-delete off is saved at once", DownloadHelper.isAutoDeleteEnabled());
        autoClear.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse("turning it on waits for the dialog", DownloadHelper.isAutoDeleteEnabled());
        confirm.findViewById(R.id.dialog_positive).performClick();
        assertTrue(DownloadHelper.isAutoDeleteEnabled());
        assertTrue(autoClear.isChecked());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void installSwitchesSayWhatTheyTurnOnAndAutoDeleteAsksAboutDeleting() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingInstallActivity install = open(settings, R.id.setting_install, SettingInstallActivity.class);
        SwitchCompat autoClear = install.findViewById(R.id.apk_auto_clear);
        assertEquals("Delete packages after install", autoClear.getText().toString());
        assertEquals("Silent install (needs root)", ((TextView) install.findViewById(R.id.setting_silent_install)).getText().toString());
        assertNotNull("the quick-install row keeps its words", Screens.withText(install.getWindow().getDecorView(), "Quick install"));
        assertTrue("off", Screens.tap(autoClear));
        assertTrue("on again: it asks", Screens.tap(autoClear));
        Dialog confirm = ShadowDialog.getLatestDialog();
        java.util.List<String> asked = Screens.texts(confirm.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains("Delete packages after install")
                && asked.contains("Delete each downloaded package once its game is installed?"));
        assertTrue("OK is drawn", Screens.tap(confirm.findViewById(R.id.dialog_positive)));
        assertTrue(DownloadHelper.isAutoDeleteEnabled());
    }

    @Test
    public void notificationSwitchesOpenAndToggleTheUpgradeCue() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingNotificationActivity notify = open(settings, R.id.setting_notify, SettingNotificationActivity.class);
        SwitchCompat cue = notify.findViewById(R.id.tip_cue_upgradetime);
        android.view.ViewGroup switches = (android.view.ViewGroup) cue.getParent();
        for (int i = 0; i < switches.getChildCount(); i++) {
            assertNotEquals("each switch says what it turns on", "", ((TextView) switches.getChildAt(i)).getText().toString());
        }
        assertTrue(cue.isChecked());
        assertTrue(Screens.tap(cue));
        assertFalse(cue.isChecked());
        assertFalse(DownloadHelper.isCueUpgradeTimeEnabled());
        cue.performClick();
        assertTrue(DownloadHelper.isCueUpgradeTimeEnabled());
    }

    @Test
    public void permissionsScreenShowsEachPermissionAndWhetherItIsAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingPrivacyActivity privacy = open(settings, R.id.setting_privacy, SettingPrivacyActivity.class);
        assertTrue("the permissions row is drawn", Screens.tap(privacy.findViewById(R.id.rl_enable_permission)));
        Intent next = shadowOf(privacy).getNextStartedActivity();
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();

        assertEquals("Storage / Permission settings", row(permissions, R.id.item_storage));
        assertEquals("Phone state / Permission settings", row(permissions, R.id.item_phone_state));
        assertEquals("Camera / Allowed", row(permissions, R.id.item_camera));
    }

    @Test
    public void cacheSizeReadsTheNewSizeAfterClearing() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        File cover = new File(cache, "cover.0");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.setting_cacheSize);
        assertEquals("2.00KB", await(() -> "2.00KB".equals(size.getText().toString()) ? "2.00KB" : null));

        assertTrue("the clear-cache row is drawn", Screens.tap(settings.findViewById(R.id.setting_cleanCache)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("0M", await(() -> "0M".equals(size.getText().toString()) ? "0M" : null));
    }

    @Test
    public void versionRowShowsWhenTheServerOpensVersionChoice() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = settings.findViewById(R.id.setting_version_layout);
        assertNotNull("the server's status opens the row", await(() -> row.getVisibility() == View.VISIBLE ? row : null));
        assertEquals(settings.getResources().getStringArray(R.array.version_select)[0],
                ((TextView) settings.findViewById(R.id.setting_version)).getText().toString());
    }

    @Test
    public void versionPickerOffersBothVersionsAndTheRowShowsTheOneChosen() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = settings.findViewById(R.id.setting_version_layout);
        await(() -> row.getVisibility() == View.VISIBLE ? row : null);
        row.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView wheel = picker.findViewById(R.id.options1);
        String[] versions = settings.getResources().getStringArray(R.array.version_select);
        assertEquals(versions.length, wheel.getAdapter().getItemsCount());
        wheel.setCurrentItem(1);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals(versions[1], ((TextView) settings.findViewById(R.id.setting_version)).getText().toString());
        PreferenceUtil.instance = null; // the choice stays in this test's preferences, not the next test's
    }

    private static String row(Activity screen, int item) {
        View v = screen.findViewById(item);
        return ((TextView) v.findViewById(R.id.title)).getText() + " / " + ((TextView) v.findViewById(R.id.status)).getText();
    }

    @Test
    public void videoQualityChosenInItsDialogIsKept() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        SettingDownloadActivity download = open(settings, R.id.setting_down, SettingDownloadActivity.class);
        assertTrue("the video quality row is touched where it is drawn", Screens.tap(download.findViewById(R.id.retry_settings)));
        Dialog choices = ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // each quality is a row drawn with its word; a touch there keeps it
        String p480 = download.getString(R.string.protocol480p);
        android.view.View option = com.obmelin.testing.Screens.withText(choices.getWindow().getDecorView(), p480);
        assertTrue("480p is drawn", option != null && option.getWidth() > 0 && option.getHeight() > 0);
        assertTrue("480p is touched where it is drawn", com.obmelin.testing.Screens.tap(option));
        assertEquals(2, DownloadHelper.getVideoAutoPlayMode());
        assertEquals(p480, ((android.widget.TextView) download.findViewById(R.id.retry_protocol)).getText().toString());
    }

    private static <T extends Activity> T open(SettingActivity settings, int row, Class<T> screen) {
        assertTrue("the row is drawn", Screens.tap(settings.findViewById(row)));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
