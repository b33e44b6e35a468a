package com.obmelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import app.ui.DownloadHelper;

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
        assertFalse(DownloadHelper.isAutoDownloadEnabled());
        autoDownload.performClick();
        assertTrue(autoDownload.isChecked());
        assertTrue(DownloadHelper.isAutoDownloadEnabled());

        SettingInstallActivity install = open(settings, R.id.setting_install, SettingInstallActivity.class);
        SwitchCompat autoClear = install.findViewById(R.id.apk_auto_clear);
        assertTrue(autoClear.isChecked());
        autoClear.performClick();
        assertFalse("turning auto-delete off is saved at once", DownloadHelper.isAutoDeleteEnabled());
        autoClear.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse("turning it on waits for the dialog", DownloadHelper.isAutoDeleteEnabled());
        confirm.findViewById(2131297913).performClick();
        assertTrue(DownloadHelper.isAutoDeleteEnabled());
        assertTrue(autoClear.isChecked());
    }

    private static <T extends Activity> T open(SettingActivity settings, int row, Class<T> screen) {
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
