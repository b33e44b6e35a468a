package com.obmelin.account.center;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.util.Navigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import app.account.AccountManager;
import app.account.ui.PersonalCommentFragment;
import app.account.ui.UserPostListFragment;

/** My comments and posts (the account page's row, Navigator.openPersonalComments): the posts tab lists my forum posts; a comment's row names its game and opens it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PersonalCommentActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void postsTabListsMyPosts() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.loggedIn ? login : null));

        Application app = RuntimeEnvironment.getApplication();
        Navigator.openPersonalComments(app, 9001L, "tester");
        Intent intent = shadowOf(app).getNextStartedActivity();
        PersonalCommentActivity screen = Robolectric.buildActivity(PersonalCommentActivity.class, intent).setup().get();
        screen.viewPager.setCurrentItem(1);
        List<String> rows = await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserPostListFragment) {
                    return PersonalReplyActivityTest.Rows.texts((UserPostListFragment) f);
                }
            }
            return null;
        });
        assertNotNull("my posts are listed", rows);
        assertTrue(rows.toString(), rows.contains("Sky Runner route guide"));
        assertTrue(rows.toString(), !rows.contains("Best jump timing?"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void aCommentsRowNamesItsGameAndOpensIt() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.loggedIn ? login : null));

        Application app = RuntimeEnvironment.getApplication();
        Navigator.openPersonalComments(app, 9001L, "tester");
        PersonalCommentActivity screen = Robolectric.buildActivity(PersonalCommentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        android.view.View row = await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                android.widget.ListView list = f instanceof PersonalCommentFragment && ((PersonalCommentFragment) f).listLayout != null
                        ? ((PersonalCommentFragment) f).listLayout.listView : null;
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    if (Screens.withText(list.getChildAt(i), "Best racer here.") != null) {
                        return list.getChildAt(i);
                    }
                }
            }
            return null;
        });
        assertNotNull("my comment's row is drawn", row);
        // the row names the game the comment is on, not "content deleted"
        assertTrue(Screens.texts(row).toString(), Screens.whole(Screens.withText(row, "Turbo Lane")));
        // a finger on the row's middle, once the list's click delay passed, opens the game
        assertTrue("the row is touched where it is drawn", Screens.tap(row));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the game opens", game);
        assertEquals(com.obmelin.ui.ResDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1003L, game.getLongExtra("id", 0));
    }
}
