package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.IndexFastEnterTO;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.widget.item.NgOpenItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The open-server calendar lists the server's openings with their servers: today's first, then upcoming, then those already open. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h2000dp") // room for every row of the calendar
public class NgOpenActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void openServerTabListsTheServersOpeningsTodayThenUpcomingThenOpened() throws Exception {
        // as the home screen's quick entry opens it (FastEnterClickListener)
        NgOpenActivity calendar = Robolectric.buildActivity(NgOpenActivity.class,
                new Intent(DiguaApp.instance, NgOpenActivity.class)).setup().get();

        List<String> shown = await(() -> {
            List<String> t = Texts.of(calendar.getWindow().getDecorView());
            return t.contains("Fleet Command") ? t : null;
        });
        System.out.println("The open-server tab shows: " + shown);
        int turbo = shown.indexOf("Turbo Lane"), empire = shown.indexOf("Empire Ages"), fleet = shown.indexOf("Fleet Command");
        assertTrue("each opening shows its server", shown.contains("Server 21") && shown.contains("Server 5") && shown.contains("Server 40"));
        assertTrue("today's opening, then the upcoming one, then the one already opened", 0 <= turbo && turbo < empire && empire < fleet);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void openTestsTabTouchedWhereDrawnListsTheGamesTests() throws Exception {
        NgOpenActivity calendar = Robolectric.buildActivity(NgOpenActivity.class,
                new Intent(DiguaApp.instance, NgOpenActivity.class)).setup().get();
        View tab = await(() -> com.obmelin.testing.Screens.withText(calendar.getTabIndicator(), "Open tests"));
        assertTrue("the Open tests tab is touched where it is drawn", com.obmelin.testing.Screens.tap(tab));
        // the tab's rows as drawn on the screen: a test's game with its phase
        List<String> drawn = await(() -> {
            for (androidx.fragment.app.Fragment f : calendar.getSupportFragmentManager().getFragments()) {
                if (f instanceof app.ui.fragment.OpenServiceFragment && !((app.ui.fragment.OpenServiceFragment) f).openService && f.getView() != null) {
                    List<String> t = new ArrayList<>();
                    drawnTexts(f.getView(), t);
                    return t.contains("Farm Lord") && t.contains("Open beta") ? t : null;
                }
            }
            return null;
        });
        System.out.println("The Open tests tab draws: " + drawn);
        assertNotNull("the Open tests tab draws the games' tests", drawn);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void rowsDrawTheirGamesNamesAndTimesBesideTheirIconsAndTheTouchedOneOpens() throws Exception {
        // the home screen's quick entry to the calendar (FastEnterClickListener, page 7)
        IndexFastEnterTO entry = new IndexFastEnterTO();
        entry.type = 4;
        entry.pageType = 7;
        new app.ui.detail.FastEnterClickListener(entry).onClick(null);
        android.app.Application app = DiguaApp.instance;
        NgOpenActivity calendar = Robolectric.buildActivity(NgOpenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View page = await(() -> Screens.withText(calendar.getWindow().getDecorView(), "Farm Lord") != null
                ? calendar.getWindow().getDecorView() : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the Open tests tab's games, each row's name and time beside its icon, whole, all on the screen
        for (String game : List.of("Ninja Dash", "Rally Storm", "Farm Lord")) {
            TextView name = (TextView) Screens.withText(page, game);
            assertNotNull(game + " is drawn", name);
            View row = name;
            while (!(row instanceof NgOpenItem)) {
                row = (View) row.getParent();
            }
            View icon = row.findViewById(R.id.icon);
            TextView time = row.findViewById(R.id.time);
            Rect seen = new Rect();
            for (TextView text : List.of(name, time)) {
                int[] at = new int[2], iconAt = new int[2];
                text.getLocationInWindow(at);
                icon.getLocationInWindow(iconAt);
                assertTrue(game + ": " + text.getText() + " is drawn whole beside the icon", text.getHeight() > 0
                        && text.getWidth() >= text.getPaint().measureText(text.getText().toString())
                        && at[0] >= iconAt[0] + icon.getWidth() && at[1] < iconAt[1] + icon.getHeight());
            }
            assertTrue(game + "'s row is drawn on the screen", name.getGlobalVisibleRect(seen) && seen.height() == name.getHeight()
                    && seen.bottom <= page.getHeight());
        }

        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the screen started on its own
        }
        assertTrue(Screens.tap(Screens.withText(page, "Rally Storm")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("touching a row opens its game", opened);
        assertEquals(ResDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1011L, opened.getLongExtra("id", -1));
    }

    /** The texts drawn on the screen (shown, with a size, within the screen's width). */
    private static void drawnTexts(View v, List<String> out) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v instanceof TextView && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && ((TextView) v).getText().length() > 0
                && at[0] >= 0 && at[0] < v.getRootView().getWidth()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                drawnTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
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
