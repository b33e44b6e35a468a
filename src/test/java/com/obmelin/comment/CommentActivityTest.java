package com.obmelin.comment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obmelin.R;
import com.obmelin.comment.PublishCommentActivityTest.Comments;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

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

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theListOpensOnItsTitleAndCommentsEachDrawnWithItsNameWordsAndReplies() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a phone: the list opens at its top
        CommentListFragment2 list = Comments.openComments();
        ListView listView = list.listLayout.listView;
        View title = await(() -> Screens.withText(listView, "Hot comments"));
        View hard = drawn(listView, "Level 12 is hard.");
        View great = drawn(listView, "Great jumps, smooth controls.");
        assertNotNull("the hot comments are drawn under their title", hard != null && great != null ? title : null);
        int screen = listView.getRootView().getHeight();
        assertTrue("a one-line comment is at most a third of the screen: " + hard.getHeight(), 3 * hard.getHeight() <= screen);
        assertTrue("a comment with three replies fits the list: " + great.getHeight(), great.getHeight() <= listView.getHeight());
        View viewAll = Screens.withText(great, "View all replies");
        View floor = (View) viewAll.getParent().getParent();
        for (View v : new View[]{title, hard.findViewById(R.id.nick_name_tv), hard.findViewById(R.id.comment_tv),
                hard.findViewById(R.id.time), floor.findViewById(R.id.reply_name), floor.findViewById(R.id.quote_info), viewAll}) {
            assertTrue("drawn whole: " + v, Screens.whole(v));
        }
        assertTrue(Screens.tap(viewAll));
        assertNotNull("every reply shows", await(() -> Comments.floorTexts(Comments.row(list, "Great jumps, smooth controls.")).size() == 4 ? list : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theBottomBarIsOneRowSayingWriteACommentWhichATouchOpensTheEditor() throws Exception {
        Comments.logIn(Robolectric.buildActivity(Activity.class).setup().get(), 2010);
        CommentActivity comments = (CommentActivity) Comments.openComments().getActivity();
        View bar = comments.getBottomLayout();
        assertTrue("the bar is one row: " + bar.getHeight(), 8 * bar.getHeight() <= bar.getRootView().getHeight());
        View write = Screens.withText(bar, "Write a comment");
        assertTrue("Write a comment is drawn whole", Screens.whole(write));
        assertTrue(Screens.tap(write));
        ShadowActivity.IntentForResult editor = shadowOf(comments).getNextStartedActivityForResult();
        assertEquals(PublishCommentActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(1022, editor.requestCode);
    }

    /** The list's drawn row showing the given comment text, or null. */
    private static View drawn(ListView listView, String words) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView comment = listView.getChildAt(i).findViewById(R.id.comment_tv);
            if (comment != null && words.equals(comment.getText().toString())) {
                return listView.getChildAt(i);
            }
        }
        return null;
    }
}
