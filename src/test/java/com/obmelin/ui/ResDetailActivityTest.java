package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.util.Navigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The game detail screen shows the game the server found for the id it was opened with; an unknown id gets the app's load error. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ResDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void detailShowsTheGamesNameAndDescription() throws Exception {
        ResDetailActivity activity = Detail.open(1003L);

        List<String> shown = await(() -> {
            List<String> texts = Detail.texts(activity.getWindow().getDecorView());
            return texts.contains("Turbo Lane") && texts.contains("Turbo Lane: play the racing game made by Tidepool Labs.") ? texts : null;
        });
        System.out.println("ResDetailActivity shows: " + Detail.texts(activity.getWindow().getDecorView()));
        assertNotNull("the detail shows the game's name and description", shown);
    }

    @Test
    public void unknownIdTakesTheAppsOwnLoadErrorPath() throws Exception {
        ResDetailActivity activity = Detail.open(99999L);

        String toast = await(ShadowToast::getTextOfLatestToast);
        System.out.println("ResDetailActivity for an unknown id toasts: " + toast);
        assertEquals(activity.getString(R.string.res_detail_no_download), toast);
        assertNull(activity.resource);
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
    }

    private static final class Detail {
        /** Opens the detail as Navigator opens it from a list row, and starts the Activity it asked for. */
        static ResDetailActivity open(long id) {
            Application app = RuntimeEnvironment.getApplication();
            Navigator.openResourceDefault(app, 1L, id);
            Intent intent = shadowOf(app).getNextStartedActivity();
            return Robolectric.buildActivity(ResDetailActivity.class, intent).setup().get();
        }

        static List<String> texts(View root) {
            List<String> out = new ArrayList<>();
            collect(root, out);
            return out;
        }

        private static void collect(View v, List<String> out) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), out);
                }
            }
        }
    }
}
