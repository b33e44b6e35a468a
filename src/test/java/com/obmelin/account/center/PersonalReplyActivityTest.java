package com.obmelin.account.center;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.stub.apiserver.ApiServer;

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

import app.account.AccountManager;
import app.ui.fragment.BaseListFragment;

/** Replies to me (the message centre's replies row): others' replies to my comments on the first tab, to my forum posts on the second. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PersonalReplyActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void repliesToMyCommentsAndToMyPostsAreListed() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.loggedIn ? login : null));

        PersonalReplyActivity screen = Robolectric.buildActivity(PersonalReplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalReplyActivity.class)).setup().get();
        List<String> comments = await(() -> Rows.texts((BaseListFragment) screen.pagerAdapter.getFragment(0)));
        assertNotNull("replies to my comments are listed", comments);
        assertTrue(comments.toString(), comments.contains("Best racer here.") && comments.contains("Which car do you race with?"));

        screen.viewPager.setCurrentItem(1);
        List<String> posts = await(() -> Rows.texts((BaseListFragment) screen.pagerAdapter.getFragment(1)));
        assertNotNull("replies to my posts are listed", posts);
        assertTrue(posts.toString(), posts.contains("Thanks, this route works."));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void aRepliedCommentsRowDrawsItsTextsAndOpensItsReplyBoxAndItsGame() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.loggedIn ? login : null));
        PersonalReplyActivity screen = Robolectric.buildActivity(PersonalReplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalReplyActivity.class)).setup().get();
        android.view.View row = await(() -> {
            BaseListFragment tab = (BaseListFragment) screen.pagerAdapter.getFragment(0);
            android.widget.ListView list = tab == null || tab.listLayout == null ? null : tab.listLayout.listView;
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (com.obmelin.testing.Screens.withText(list.getChildAt(i), "Best racer here.") != null) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        assertNotNull("my comment's row is drawn", row);
        // my comment, the game it is on and the reply under it are drawn on the screen, each text with its width and height
        int screenHeight = screen.getWindow().getDecorView().getHeight();
        for (String text : List.of("Tester", "Best racer here.", "Turbo Lane", "Player Two", "Which car do you race with?", "Reply")) {
            android.view.View v = com.obmelin.testing.Screens.withText(row, text);
            assertNotNull(text + " is shown", v);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(text + " is drawn: " + v.getWidth() + "x" + v.getHeight() + " at " + at[1],
                    v.getWidth() > 0 && v.getHeight() > 0 && at[1] + v.getHeight() <= screenHeight);
        }
        // Reply, touched where it is drawn, opens the reply box for my comment
        assertTrue("Reply is touched where it is drawn", com.obmelin.testing.Screens.tap(row.findViewById(com.obmelin.R.id.report)));
        Intent box = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the reply box opens", box);
        assertEquals(com.obmelin.comment.PublishCommentActivity.class.getName(), box.getComponent().getClassName());
        assertEquals("Tester", box.getStringExtra("KEY_REPLY_USER_NICKNAME"));
        // the game's line opens the game
        app.ui.AppUtils.lastClickTime = 0;
        assertTrue("the game's line is touched where it is drawn", com.obmelin.testing.Screens.tap(com.obmelin.testing.Screens.withText(row, "Turbo Lane")));
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the game opens", game);
        assertEquals(com.obmelin.ui.ResDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1003L, game.getLongExtra("id", 0));
    }

    static final class Rows {
        /** The texts of the tab's rows as its adapter draws them; null until a row arrived. */
        static List<String> texts(BaseListFragment tab) {
            if (tab == null || tab.adapter == null || tab.adapter.getCount() == 0) {
                return null;
            }
            List<String> out = new ArrayList<>();
            for (int i = 0; i < tab.adapter.getCount(); i++) {
                com.obmelin.testing.Screens.collectTexts(tab.adapter.getView(i, null, tab.listLayout.listView), out);
            }
            return out;
        }
    }
}
