package com.obmelin.comment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.comment.PublishCommentActivityTest.Comments;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import app.account.AccountManager;
import app.comment.GameCommentFragment;
import app.ui.fragment.CommentListFragment2;

/** A like on a comment shows the comment's count plus one: in the comment list (CommentActivity) and on the detail page's comment tab. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommentLikeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    @After
    public void loggedOut() {
        AccountManager.loggedIn = false;
    }

    @Test
    public void likeInTheCommentListShowsTheCountPlusOne() throws Exception {
        Comments.logIn(Robolectric.buildActivity(Activity.class).setup().get(), 2010);
        CommentListFragment2 list = Comments.openComments();
        View row = await(() -> Comments.row(list, "Great jumps, smooth controls."));
        assertNotNull("the game's comments are listed", row);
        TextView count = row.findViewById(R.id.praise_txt);
        assertEquals("3", count.getText().toString());

        row.findViewById(R.id.praise_ll).performClick();
        assertNotNull("the like is counted", await(() -> "4".equals(count.getText().toString()) ? count : null));
    }

    @Test
    public void likeOnTheDetailPagesCommentTabShowsTheCountPlusOne() throws Exception {
        Comments.logIn(Robolectric.buildActivity(Activity.class).setup().get(), 2010);
        GameCommentFragment tab = Comments.commentTab(Comments.openDetail(1001L));
        View row = await(() -> Comments.tabRow(tab, "Level 12 is hard."));
        assertNotNull("the game's comments are listed", row);
        TextView praise = (TextView) Comments.own(row, R.id.tv_praise);
        assertEquals("7", praise.getText().toString());

        praise.performClick();
        assertNotNull("the like is counted", await(() -> "8".equals(praise.getText().toString()) ? praise : null));
    }
}
