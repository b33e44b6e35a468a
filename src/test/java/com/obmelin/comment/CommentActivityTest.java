package com.obmelin.comment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.comment.PublishCommentActivityTest.Comments;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aCommentsLastFloorIsItsNewestReplyNumberedAsTheLast() throws Exception {
        CommentListFragment2 list = Comments.openComments();
        ListView listView = list.listLayout.listView;
        // the comment with four replies draws three floors: the first two and, numbered 4, the newest
        ViewGroup floors = await(() -> {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View child = listView.getChildAt(i);
                TextView comment = child.findViewById(R.id.comment_tv);
                if (comment != null && "Great jumps, smooth controls.".equals(comment.getText().toString()) && child.getHeight() > 0) {
                    return (ViewGroup) child.findViewById(R.id.floors_view);
                }
            }
            return null;
        });
        assertNotNull("the comment is drawn", floors);
        View last = floors.getChildAt(floors.getChildCount() - 1);
        TextView number = last.findViewById(R.id.floor_number);
        TextView words = last.findViewById(R.id.quote_info);
        assertTrue("the last floor is drawn", words.isShown() && words.getWidth() > 0 && words.getHeight() > 0);
        assertEquals("4", number.getText().toString());
        assertEquals("Best in the action list.", words.getText().toString());
    }
}
