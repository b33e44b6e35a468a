package com.obmelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.obmelin.testing.Screens.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import app.ui.PreferenceUtil;
import app.ui.fragment.PrivacyUpdateDialog;

/** The start: splash, the privacy check against the API server stand-in, then the main screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS serves and trusts the API server stand-in's certificate
public class FirstActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void newPrivacyVersionIsShownAndAgreeingOpensTheMainScreenWithTheExtras() throws Exception {
        Bundle video = new Bundle();
        video.putLong("id", 7L);
        Intent start = new Intent().putExtra("videoDetail", video);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class, start).setup().get();

        PrivacyUpdateDialog dialog = await(() -> {
            PrivacyUpdateDialog d = (PrivacyUpdateDialog) activity.getSupportFragmentManager().findFragmentByTag("privacyDialog");
            return d != null && d.getView() != null ? d : null;
        });
        assertNotNull("the privacy dialog shows", dialog);
        String title = ((TextView) dialog.getView().findViewById(R.id.privacy_update_title)).getText().toString();
        System.out.println("FirstActivity shows: " + title + " | "
                + ((TextView) dialog.getView().findViewById(R.id.privacy_update_message)).getText());
        assertEquals("Privacy policy updated", title);

        dialog.getView().findViewById(R.id.privacy_update_confirm).performClick();
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());

        System.out.println("After agreeing, FirstActivity opens: " + next.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getBundleExtra("videoDetail").getLong("id"));
        assertEquals(2L, PreferenceUtil.getInstance(activity).prefs.getLong("key_privacy_version", 0L));

        // the main screen of this first launch turns on downloading subscribed games on Wi-Fi and says so
        Robolectric.buildActivity(MainActivity.class, next).setup();
        String said = "Subscribed games now download by themselves on Wi-Fi";
        assertNotNull("toasted: " + ShadowToast.getTextOfLatestToast(), await(() -> ShadowToast.showedToast(said) ? said : null));
    }
}
