package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

/** The new-game calendar lists the server's games newest first, with their dates. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewGameNoticeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void calendarListsTheNewestGamesWithTheirDates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openNewGameBookList(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewGameNoticeActivity.class.getName(), intent.getComponent().getClassName());
        NewGameNoticeActivity activity = Robolectric.buildActivity(NewGameNoticeActivity.class, intent).setup().get();

        List<String> shown = await(() -> {
            List<String> texts = Texts.of(activity.getWindow().getDecorView());
            return texts.contains("Sky Runner") && texts.contains("Block Garden") ? texts : null;
        });
        System.out.println("NewGameNoticeActivity shows: " + Texts.of(activity.getWindow().getDecorView()));
        assertNotNull("the calendar lists the server's newest games", shown);
        assertTrue("newest first, with its date", shown.indexOf("Sky Runner") < shown.indexOf("Block Garden") && shown.contains("2025-12-06"));
        // the row draws its name and its date, each with width, one under the other
        View name = com.obmelin.testing.Screens.withText(activity.getWindow().getDecorView(), "Sky Runner");
        View date = com.obmelin.testing.Screens.withText((View) name.getParent(), "2025-12-06");
        assertNotNull("the name's row shows its date", date);
        assertTrue("the name is drawn", name.getWidth() > 0 && name.getHeight() > 0);
        assertTrue("the date is drawn", date.getWidth() > 0 && date.getHeight() > 0);
        int[] at = new int[2];
        int[] dateAt = new int[2];
        name.getLocationInWindow(at);
        date.getLocationInWindow(dateAt);
        assertTrue("the date is not drawn over the name", dateAt[1] >= at[1] + name.getHeight());
    }

    private static final class Texts {
        static List<String> of(View root) {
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
