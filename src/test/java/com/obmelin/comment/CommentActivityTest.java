package com.obmelin.comment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import com.obmelin.R;
import com.obmelin.comment.PublishCommentActivityTest.Comments;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import app.ui.fragment.CommentListFragment2;

/** The comment list (CommentActivity, under its bottom bar) draws the game's comments on screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommentActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void commentRowsAreDrawnWithTheirHeight() throws Exception {
        CommentListFragment2 list = Comments.openComments();
        ListView listView = list.listLayout.listView;
        View row = await(() -> {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View child = listView.getChildAt(i);
                if (child.findViewById(R.id.comment_tv) != null && child.getHeight() > 0) {
                    return child;
                }
            }
            return null;
        });
        assertNotNull("a comment row is drawn on screen", row);
    }
}
