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

/** My comments and posts (the account page's row, Navigator.openPersonalComments): the posts tab lists my forum posts; a comment's row names its game and opens it; my profile's My comments / My posts open their tabs. */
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

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void myProfilesCommentsAndPostsOpenTheirTabs() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.loggedIn ? login : null));

        // the account page's header opens my profile
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        app.geetest.UiHelper.openAccountPage(host);
        com.obmelin.ui.AccountCenterActivityNew page = Robolectric.buildActivity(com.obmelin.ui.AccountCenterActivityNew.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        android.view.View name = await(() -> Screens.withText(page.getWindow().getDecorView(), "Tester"));
        app.ui.AppUtils.lastClickTime = 0;
        assertTrue("the header is touched where it is drawn", name != null && Screens.tap(name));
        com.obmelin.ui.OtherAccountCenterActivityNew profile = Robolectric.buildActivity(
                com.obmelin.ui.OtherAccountCenterActivityNew.class, shadowOf(page).getNextStartedActivity()).setup().get();

        PersonalCommentActivity comments = Profile.open(profile, "My comments", "Best racer here.");
        assertEquals("the comments tab is open", 0, comments.viewPager.getCurrentItem());
        // both tab titles are drawn and touchable: Posts turns to the posts tab
        assertTrue(Screens.whole(Screens.withText(comments.tabIndicator, "Comments")));
        assertTrue("Posts is touched where it is drawn", Screens.tap(Screens.withText(comments.tabIndicator, "Posts")));
        assertEquals(1, comments.viewPager.getCurrentItem());

        PersonalCommentActivity posts = Profile.open(profile, "My posts", "Sky Runner route guide");
        assertEquals("the posts tab is open", 1, posts.viewPager.getCurrentItem());
    }

    private static final class Profile {
        /** Touches the profile's word where drawn; the screen it opens, once a row reading row is listed. */
        static PersonalCommentActivity open(android.app.Activity profile, String word, String row) throws Exception {
            android.view.View label = Screens.withText(profile.getWindow().getDecorView(), word);
            app.ui.AppUtils.lastClickTime = 0;
            assertTrue(word + " is touched where it is drawn", label != null && Screens.tap(label));
            Intent next = shadowOf(profile).getNextStartedActivity();
            assertEquals(PersonalCommentActivity.class.getName(), next.getComponent().getClassName());
            PersonalCommentActivity screen = Robolectric.buildActivity(PersonalCommentActivity.class, next).setup().get();
            assertNotNull(row + " is listed", await(() -> {
                for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    List<String> rows = PersonalReplyActivityTest.Rows.texts((app.ui.fragment.BaseListFragment) f);
                    if (rows != null && rows.contains(row)) {
                        return true;
                    }
                }
                return null;
            }));
            return screen;
        }
    }
}
