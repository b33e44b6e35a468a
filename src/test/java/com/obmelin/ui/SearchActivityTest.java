package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static com.obmelin.testing.Screens.whole;
import static com.obmelin.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;

import app.ui.PreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

/** The search screen the downloads list, a news tag and the archives open: hot words and history, then the results in their place. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h780dp")
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void fromTheEmptyDownloadsTheResultsShowInPlaceOfTheHotWordsAndBackShowsTheSuggestionsAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the downloads tab a cloud restore opens (CloudRestoreActivity), with nothing to restore: its empty list offers a search
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class,
                new Intent(app, ManageActivity.class).putExtra("CLOUD_BACKUP_ID", 99L)).setup().get();
        View toSearch = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return withText(manage.getWindow().getDecorView(), app.getString(R.string.to_search));
        });
        assertTrue("the empty list's search is touched where it is drawn", toSearch != null && Screens.tap(toSearch));
        Intent search = shadowOf(manage).getNextStartedActivity();
        assertNotNull("the touch starts the search page", search);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        View root = screen.getWindow().getDecorView();
        assertNotNull("the hot words are drawn", await(() -> whole(withText(root, "sky")) ? true : null));

        EditText input = screen.getSupportActionBar().getCustomView().findViewById(R.id.input_auto_tv);
        input.setText("Sky");
        View list = screen.findViewById(R.id.search_history_lv);
        assertNotNull("the typed word's suggestion is drawn", await(() -> whole(withText(list, "Sky Runner")) ? true : null));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View name = drawnWhole(root, "Sky Runner");
        assertNotNull("the result is drawn whole", name);
        assertNull("the hot words give way to the results", withText(root, "sky"));

        // back from the results shows the suggestions again; the emptied box shows the hot words and the history with the word searched
        Screens.tap(screen.getSupportActionBar().getCustomView().findViewById(R.id.back_iv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("back shows the suggestion again", whole(withText(list, "Sky Runner")));
        assertTrue(Screens.tap(screen.getSupportActionBar().getCustomView().findViewById(R.id.clear_input_ib)));
        assertTrue("the hot words are drawn again", whole(withText(root, "sky")));
        View history = withText(list, "Sky");
        assertTrue("the history lists the word searched", whole(history));
        assertNull("no result is drawn under the history", withText(root, "Sky Runner"));

        // the history's word searches again; the result, touched where it is drawn, opens the game's detail
        assertTrue(Screens.tap(history));
        View again = drawnWhole(root, "Sky Runner");
        assertNotNull("the result is drawn whole again", again);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        assertTrue(Screens.tap(again));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a tap on the result opens the detail", detail);
        assertEquals(ResDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("id", 0));

        // a word no game matches says so in words
        input.setText("zzzz");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull("the no-match words are drawn whole", drawnWhole(root, app.getString(R.string.search_no_match)));
    }

    @Test
    public void adTextWithASingleQuoteStillOpensTheSearch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the ad text as the config answer stores it, with one quote mark and no closing one
        PreferenceUtil.getInstance(app).preferences.edit().putString("KEY_ADV_TEXT", "Play \"Sky Runner now").apply();
        // the empty downloads list opens the search with a plain intent
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        EditText input = screen.getSupportActionBar().getCustomView().findViewById(R.id.input_auto_tv);
        assertEquals("no quoted word, so no hint", "", input.getHint().toString());
    }

    /** The view reading text under root once it is drawn whole, waiting for the search's answer; null if it never is. */
    private static View drawnWhole(View root, String text) throws InterruptedException {
        return await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View v = withText(root, text);
            return whole(v) ? v : null;
        });
    }
}
