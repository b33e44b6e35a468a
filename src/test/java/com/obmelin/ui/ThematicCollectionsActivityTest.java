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

import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.widget.item.ResListItem;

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

/** The topic collections page lists the topics (the home modules that are topics) the server serves; a tap opens a topic with its games. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThematicCollectionsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void topicCollectionsListTheServersTopics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openModulePage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ThematicCollectionsActivity.class.getName(), intent.getComponent().getClassName());
        ThematicCollectionsActivity activity = Robolectric.buildActivity(ThematicCollectionsActivity.class, intent).setup().get();

        List<String> shown = await(() -> {
            List<String> texts = Texts.of(activity.getWindow().getDecorView());
            return texts.contains("Brain teasers") && texts.contains("Speed and cars") ? texts : null;
        });
        System.out.println("ThematicCollectionsActivity shows: " + Texts.of(activity.getWindow().getDecorView()));
        assertNotNull("the page lists the server's topics", shown);
        assertEquals("the topics alone, not the plain modules", 2, activity.adapter.getDataCount());
    }

    @Test
    public void aTopicsTapOpensTheTopicWithItsGames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openModulePage(app);
        ThematicCollectionsActivity activity = Robolectric.buildActivity(ThematicCollectionsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View banner = await(() -> Texts.bannerOf(activity.getWindow().getDecorView(), "Brain teasers"));
        banner.performClick();

        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens a screen", topic);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        TopicActivity topicActivity = Robolectric.buildActivity(TopicActivity.class, topic).setup().get();
        List<String> rows = await(() -> {
            List<String> names = Texts.rowNames(topicActivity.getWindow().getDecorView());
            return names.contains("Block Garden") ? names : null;
        });
        System.out.println("TopicActivity rows: " + rows);
        assertNotNull("the topic draws its first game as a row", rows);
        assertEquals(5, topicActivity.adapter.getDataCount());

        // a tap on the game's row opens its detail page
        Texts.rowOf(topicActivity.getWindow().getDecorView(), "Block Garden").performClick();
        Intent detail = shadowOf(topicActivity).getNextStartedActivity();
        assertNotNull("the row's tap opens a screen", detail);
        ResDetailActivity game = Robolectric.buildActivity(ResDetailActivity.class, detail).setup().get();
        assertNotNull("the detail page shows the tapped game", await(() ->
                Texts.of(game.getWindow().getDecorView()).contains("Block Garden: play the puzzle game made by Lantern Games.") ? game : null));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void eachTopicDrawnFromTheGamesTabOpensWithItsGames() throws Exception {
        // the games tab's entry row opens the collections page
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertTrue(com.obmelin.testing.Screens.tap(main.findViewById(R.id.tab1)));
        View entry = await(() -> com.obmelin.testing.Screens.withText(main.gamesFragment.getView(), "Featured collections"));
        assertNotNull("the games tab draws the collections' entry", entry);
        assertTrue(com.obmelin.testing.Screens.tap(entry));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThematicCollectionsActivity.class.getName(), intent.getComponent().getClassName());
        ThematicCollectionsActivity activity = Robolectric.buildActivity(ThematicCollectionsActivity.class, intent).setup().get();
        assertNotNull("the topics arrive", await(() -> activity.adapter.getDataCount() > 0 ? activity : null));

        // every topic's banner, scrolled to where it is drawn, opens its topic, which lists the topic's games
        for (int i = 0; i < activity.adapter.getDataCount(); i++) {
            String title = ((com.obmelin.data.api.to.IndexModuleTO) activity.adapter.getItemAt(i)).description;
            activity.refreshLayout.recyclerView.scrollToPosition(activity.adapter.getHeaderCount() + i);
            View banner = await(() -> {
                View b = Texts.bannerOf(activity.getWindow().getDecorView(), title);
                return b != null && b.isShown() && b.getWidth() > 0 && b.getHeight() > 0 ? b : null;
            });
            System.out.println("ThematicCollectionsActivity draws the banner of " + title);
            assertTrue(title, com.obmelin.testing.Screens.tap(banner));
            Intent topic = shadowOf(activity).getNextStartedActivity();
            assertNotNull("the tap on " + title + " opens a screen", topic);
            assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
            TopicActivity topicActivity = Robolectric.buildActivity(TopicActivity.class, topic).setup().get();
            assertNotNull(title + " lists its games", await(() -> Texts.rowNames(topicActivity.getWindow().getDecorView()).isEmpty()
                    ? null : topicActivity));
            assertEquals(title, topicActivity.getTitle().toString());
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void aTopicFavouritedByTheUserShowsCollectedWhenReopened() throws Exception {
        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && app.account.AccountManager.loggedIn ? login : null));
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openModulePage(app);
        ThematicCollectionsActivity activity = Robolectric.buildActivity(ThematicCollectionsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(com.obmelin.testing.Screens.tap(await(() -> Texts.bannerOf(activity.getWindow().getDecorView(), "Brain teasers"))));
        Intent intent = shadowOf(activity).getNextStartedActivity();

        // the topic's favourite, drawn with its count, touched where it is drawn
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        View collect = await(() -> com.obmelin.testing.Screens.withText(topic.getWindow().getDecorView(), "0") == topic.collectView ? topic.collectView : null);
        assertTrue(com.obmelin.testing.Screens.tap(collect));
        assertEquals("Added to favorites", await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ((TextView) collect).getText().toString());

        // reopened, the topic is collected, by one user
        TopicActivity again = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        assertNotNull("the reopened topic draws a count of 1", await(() -> com.obmelin.testing.Screens.withText(again.getWindow().getDecorView(), "1") == again.collectView ? again : null));
        assertTrue("and shows it collected", again.collected);
    }

    private static final class Texts {
        /** The tappable banner image of the module row titled text. */
        static View bannerOf(View v, String text) {
            View title = v.findViewById(R.id.tv_index_banner_title);
            if (title != null && text.contentEquals(((TextView) title).getText())) {
                return v.findViewById(R.id.iv_index_banner_banner);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = bannerOf(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** The tappable list row (the nearest view with a click listener) around the game row named name. */
        static View rowOf(View v, String name) {
            if (v instanceof ResListItem && name.contentEquals(((ResListItem) v).name.getText())) {
                while (!v.hasOnClickListeners()) {
                    v = (View) v.getParent();
                }
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = rowOf(((ViewGroup) v).getChildAt(i), name);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** The names drawn by the game rows (ResListItem) under a view, in tree order. */
        static List<String> rowNames(View v) {
            List<String> out = new ArrayList<>();
            if (v instanceof ResListItem) {
                out.add(((ResListItem) v).name.getText().toString());
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.addAll(rowNames(((ViewGroup) v).getChildAt(i)));
                }
            }
            return out;
        }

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
