package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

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

/** My forum (the account page's BBS row): the threads tab lists my threads from the old BBS API. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyBbsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void threadsTabListsMyThreads() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.getUserMid() == 9001L ? login : null));

        MyBbsActivity screen = Robolectric.buildActivity(MyBbsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBbsActivity.class)).setup().get();
        List<String> rows = await(() -> {
            ListView list = null;
            for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
                if (tab instanceof com.obmelin.fragment.MyBbsTypedFragment && tab.getView() != null
                        && tab.getArguments().getInt("type") == 0) {
                    list = findList(tab.getView());
                }
            }
            ListAdapter adapter = list == null ? null : list.getAdapter();
            if (adapter == null) {
                return null;
            }
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) != null) {
                    com.obmelin.testing.Screens.collectTexts(adapter.getView(i, null, list), texts);
                }
            }
            return texts.isEmpty() ? null : texts;
        });
        assertNotNull("my threads are listed", rows);
        assertTrue(rows.toString(), rows.contains("Sky Runner route guide") && rows.contains("Tester"));
    }

    @Test
    public void pagingThroughTheTabsKeepsTheReplies() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "player2", "hunter22");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.getUserMid() == 9002L ? login : null));

        MyBbsActivity screen = Robolectric.buildActivity(MyBbsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBbsActivity.class)).setup().get();
        screen.viewPager.setCurrentItem(1);
        List<String> replies = await(() -> rows(screen, 1));
        assertTrue("" + replies, replies.contains("Sky Runner route guide") && replies.contains("Thanks, this route works."));
        screen.viewPager.setCurrentItem(2);
        screen.viewPager.setCurrentItem(3);
        screen.viewPager.setCurrentItem(1);
        assertEquals(replies, await(() -> rows(screen, 1)));
    }

    /** The texts the rows of the typed tab draw, or null while it has none. */
    @Test
    public void aThreadIsDrawnAndATouchOnItsTextOpensIt() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.getUserMid() == 9001L ? login : null));

        MyBbsActivity screen = Robolectric.buildActivity(MyBbsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBbsActivity.class)).setup().get();
        android.view.View title = await(() -> com.obmelin.testing.Screens.withText(screen.getWindow().getDecorView(), "Sky Runner route guide"));
        assertNotNull("my thread is shown", title);
        assertTrue("its title is drawn", title.getWidth() > 0 && title.getHeight() > 0);
        android.view.View content = (android.view.View) title.getParent();
        assertEquals(com.obmelin.R.id.ll_content, content.getId());
        assertTrue("the thread is touched where it is drawn", com.obmelin.testing.Screens.tap(content));
        Intent opened = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the thread opens", opened);
        assertEquals(ResDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getExtras().toString(), opened.getExtras().toString().contains("tid="));
    }

    @Test
    public void aPullAfterTheLastFavouriteIsRemovedEmptiesTheFavouritesTab() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.getUserMid() == 9001L ? login : null));
        // the post's menu keeps it as a favourite
        app.geetest.UiHelper.openPostDetail(RuntimeEnvironment.getApplication(), 5002L, 1001L, 14L);
        ForumPostDetailActivity post = Robolectric.buildActivity(ForumPostDetailActivity.class,
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertNotNull("the post's detail shows", await(() -> post.postDetail));
        post.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.obmelin.R.id.forum_detail_item_favorite));
        assertNotNull("the post is a favourite", await(() -> post.favorite ? post : null));

        MyBbsActivity screen = Robolectric.buildActivity(MyBbsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBbsActivity.class)).setup().get();
        screen.viewPager.setCurrentItem(3);
        Fragment tab = await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.obmelin.fragment.MyBbsSortFragment && f.getView() != null
                        && com.obmelin.testing.Screens.withText(f.getView(), "Sky Runner") != null) {
                    return f;
                }
            }
            return null;
        });
        assertNotNull("the favourites tab lists the post's forum", tab);

        // the same menu item takes it out again, and the tab is pulled to refresh
        post.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.obmelin.R.id.forum_detail_item_favorite));
        assertNotNull("the post is no favourite", await(() -> post.favorite ? null : post));
        ((com.obmelin.ui.widget.CustomDragListView) findList(tab.getView())).refreshListener.reload();
        String empty = screen.getString(com.obmelin.R.string.loading_view_text_text_3);
        assertNotNull("the tab shows its empty tip", await(() -> com.obmelin.testing.Screens.withText(tab.getView(), empty)));
        assertNull("the removed favourite is gone", com.obmelin.testing.Screens.withText(tab.getView(), "Sky Runner"));
    }

    private static List<String> rows(MyBbsActivity screen, int type) {
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            ListView list = tab instanceof com.obmelin.fragment.MyBbsTypedFragment && tab.getView() != null
                    && tab.getArguments().getInt("type") == type ? findList(tab.getView()) : null;
            ListAdapter adapter = list == null ? null : list.getAdapter();
            List<String> texts = new ArrayList<>();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) != null) {
                    com.obmelin.testing.Screens.collectTexts(adapter.getView(i, null, list), texts);
                }
            }
            if (!texts.isEmpty()) {
                return texts;
            }
        }
        return null;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
