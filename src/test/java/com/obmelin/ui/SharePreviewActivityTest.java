package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.Request;
import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.geetest.UiHelper;
import app.ui.fragment.CommentListFragment2;

/** The share preview: a comment's share card, drawn inside the layout that is rendered into the shared image. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the loaded icon's real size
@Config(qualifiers = "w360dp-h780dp")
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
        SharePreviewActivity preview = openShareCard();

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
        assertEquals(List.of("Agreed, the jumps feel great.", "Try the double jump early.", "Best in the action list."), replies);
        // the back picture over the card is touched where it is drawn and leaves the preview
        assertTrue("the back button is drawn", com.obmelin.testing.Screens.tap(preview.backView));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void commentShareCardDrawsTheGamesIconAtTheListsIconSize() throws Exception {
        // the game's icon the detail's Comments tab hands the card, once loaded, is drawn at the lists' 48dp above the game's name
        SharePreviewActivity preview = openShareCard();
        ImageView icon = preview.findViewById(R.id.icon);
        assertNotNull("the game's icon loads", await(() -> icon.getTag() instanceof Request && ((Request) icon.getTag()).isComplete() ? icon : null));
        shadowOf(Looper.getMainLooper()).idle();
        int size = Math.round(48 * preview.getResources().getDisplayMetrics().density);
        assertEquals("icon width", size, icon.getWidth());
        assertEquals("icon height", size, icon.getHeight());
        com.obmelin.testing.Screens.apart(icon, preview.findViewById(R.id.tv_title));
    }

    @Test
    public void theSharedPictureStaysItsOwnWhenTheNextPictureIsDrawnAndTheCardOpensAgain() throws Exception {
        // the card's picture (the game's first screenshot, plain black), scaled to fill its place
        android.graphics.Bitmap first = picture(openShareCard());
        // the next picture of that size (decoded opaque, as RGB_565) is drawn into the bitmap Glide's pool gives out for it
        android.graphics.Bitmap next = com.bumptech.glide.Glide.get(RuntimeEnvironment.getApplication()).getBitmapPool()
                .get(first.getWidth(), first.getHeight(), android.graphics.Bitmap.Config.RGB_565);
        if (next != null) {
            next.eraseColor(android.graphics.Color.RED);
        }
        // the card shared again shows the game's picture, not the one drawn after it
        android.graphics.Bitmap again = picture(openShareCard());
        assertEquals("the picture shown again", android.graphics.Color.BLACK, again.getPixel(again.getWidth() / 2, again.getHeight() / 2));
    }

    /** The card's picture once loaded, as its view draws it. */
    private static android.graphics.Bitmap picture(SharePreviewActivity preview) throws Exception {
        ImageView picture = preview.findViewById(R.id.share_layout).findViewById(R.id.grid_item);
        assertNotNull("the picture loads", await(() -> picture.getTag() instanceof Request && ((Request) picture.getTag()).isComplete() ? picture : null));
        shadowOf(Looper.getMainLooper()).idle();
        return ((com.makeramen.roundedimageview.RoundedDrawable) picture.getDrawable()).getSourceBitmap();
    }

    /** Opens the game's detail page (it caches the share link the row's Share sends), touches its Comments tab and Share on the comment with replies. */
    private static SharePreviewActivity openShareCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openResourceDetail(app, 1L, 1001L);
        ResDetailActivity detail = Robolectric.buildActivity(ResDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertNotNull("the detail arrives", await(() -> ResDetailActivity.shareEventCache.get(1001L)));
        Fragment detailTab = await(() -> detail.loadingView.isShown() ? null : detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.obmelin.fragment.ResDetailFragment && f.getView() != null).findFirst().orElse(null));
        View tab = com.obmelin.testing.Screens.withText(detailTab.getView().findViewById(R.id.indicator), detail.getString(R.string.user_comment));
        assertTrue("the Comments tab is touched where it is drawn", com.obmelin.testing.Screens.tap(tab));
        View row = await(() -> {
            for (Fragment f : detailTab.getChildFragmentManager().getFragments()) {
                ListView list = f instanceof CommentListFragment2 && f.getUserVisibleHint() ? ((CommentListFragment2) f).listLayout.listView : null;
                for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    View r = list.getAdapter().getView(i, null, list);
                    TextView text = r.findViewById(R.id.comment_tv);
                    if (text != null && "Great jumps, smooth controls.".equals(text.getText().toString())) {
                        return r;
                    }
                }
            }
            return null;
        });
        assertNotNull("the comment with replies is listed", row);
        row.findViewById(R.id.tv_share).performClick();

        return Robolectric.buildActivity(SharePreviewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }
}
