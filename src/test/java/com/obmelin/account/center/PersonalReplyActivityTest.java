package com.obmelin.account.center;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
