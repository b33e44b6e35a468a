package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.comment.CommentActivity;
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

import app.geetest.UiHelper;
import app.ui.fragment.CommentListFragment2;

/** The share preview: a comment's share card, drawn inside the layout that is rendered into the shared image. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SharePreviewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void commentShareCardShowsTheCommentItsRepliesGameAndQrCode() throws Exception {
        // the game's detail page caches the share link that the comment list's share button (CommentAdapter2) sends
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openResourceDetail(app, 1L, 1001L);
        Robolectric.buildActivity(ResDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertNotNull("the detail arrives", await(() -> ResDetailActivity.shareEventCache.get(1001L)));
        UiHelper.openComments(app, 1001L, 1L, "Sky Runner");
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = ((CommentListFragment2) comments.getSupportFragmentManager().findFragmentByTag("CommentActivity")).listLayout.listView;
        View row = await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View r = list.getAdapter().getView(i, null, list);
                TextView text = r.findViewById(R.id.comment_tv);
                if (text != null && "Great jumps, smooth controls.".equals(text.getText().toString())) {
                    return r;
                }
            }
            return null;
        });
        assertNotNull("the comment with replies is listed", row);
        row.findViewById(R.id.tv_share).performClick();

        SharePreviewActivity preview = Robolectric.buildActivity(SharePreviewActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();

        View card = preview.findViewById(R.id.share_layout);
        assertEquals("Sky Runner", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode)).getDrawable()).getBitmap());
        String text = ((TextView) card.findViewById(R.id.ellipsizeMovableCommentTv)).getText().toString();
        assertTrue(text, text.contains("Great jumps, smooth controls."));
        // the reply floors under the comment, drawn with their height
        ViewGroup floors = card.findViewById(R.id.grid);
        List<String> replies = await(() -> {
            List<String> drawn = new ArrayList<>();
            for (int i = 0; i < floors.getChildCount(); i++) {
                if (floors.getChildAt(i).getHeight() > 0) {
                    drawn.add(((TextView) floors.getChildAt(i).findViewById(R.id.txt_reply)).getText().toString());
                }
            }
            return drawn.size() == 3 ? drawn : null;
        });
        assertEquals(List.of("Agreed, the jumps feel great.", "Try the double jump early.", "The controls took me a minute."), replies);
        // the back picture over the card is touched where it is drawn and leaves the preview
        assertTrue("the back button is drawn", com.obmelin.testing.Screens.tap(preview.backView));
        assertTrue(preview.isFinishing());
    }
}
