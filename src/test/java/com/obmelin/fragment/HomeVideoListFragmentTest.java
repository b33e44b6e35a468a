package com.obmelin.fragment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.MainActivity;
import com.obmelin.ui.VideoPlayActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

/** The video tab lists the server's videos; tapping one opens the full-screen video page with its title, related videos and comments. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeVideoListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void videoTabListsTheServersVideosAndTheVideoPageShowsItsTitleAndComments() throws Exception {
        // the main screen as the start opens it, then a tap on its video tab (the fourth)
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.tab3).performClick();

        View row = await(() -> main.videoFragment == null || main.videoFragment.getView() == null ? null
                : Views.withText(main.videoFragment.getView(), "Sky Runner trailer"));
        assertNotNull("the video tab lists the server's newest video", row);
        // the recommended tab's modules and its list come in answers of their own
        assertNotNull("the video tab lists the server's other video", await(() -> Views.withText(main.videoFragment.getView(), "Turbo Lane gameplay")));
        System.out.println("The video tab shows: " + Views.texts(main.videoFragment.getView()));

        Views.itemOf(row).performClick();
        Intent open = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(VideoPlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(601L, open.getLongExtra("id", 0));

        VideoPlayActivity page = Robolectric.buildActivity(VideoPlayActivity.class, open).setup().get();
        View comment = await(() -> Views.withText(page.getWindow().getDecorView(), "Nice jump at 0:42."));
        System.out.println("The video page shows: " + Views.texts(page.getWindow().getDecorView()));
        assertEquals("Sky Runner trailer", page.videoTitleText.getText().toString());
        assertNotNull("the page lists the video's comment from the server", comment);

        // the related videos the server recommends and the comment under them are drawn, on a phone's screen
        View screen = page.getWindow().getDecorView();
        for (String text : new String[] {"Turbo Lane gameplay", "Castle Keep walkthrough", "Nice jump at 0:42."}) {
            View drawn = await(() -> {
                View v = Views.withText(page.findViewById(R.id.container), text);
                int[] at = new int[2];
                if (v != null) {
                    v.getLocationInWindow(at);
                }
                return v != null && v.getWidth() > 0 && v.getHeight() > 0 && at[1] + v.getHeight() <= screen.getHeight() ? v : null;
            });
            assertNotNull("'" + text + "' is drawn on the screen", drawn);
            View item = drawn;
            while (item.getParent() instanceof View && !(item instanceof com.obmelin.ui.widget.RelevanceVideoItem)) {
                item = (View) item.getParent();
            }
            if (item instanceof com.obmelin.ui.widget.RelevanceVideoItem) {
                // a related video's title and its author each have their own place in its row
                View author = item.findViewById(R.id.relevance_video_author);
                int[] t = new int[2];
                int[] a = new int[2];
                drawn.getLocationInWindow(t);
                author.getLocationInWindow(a);
                assertFalse("'" + text + "' is not drawn over its author", new android.graphics.Rect(t[0], t[1], t[0] + drawn.getWidth(), t[1] + drawn.getHeight())
                        .intersect(a[0], a[1], a[0] + author.getWidth(), a[1] + author.getHeight()));
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void videoTabsFirstTabIsTheRecommendedListDrawnWithItsVideosWhoseRowCountsALike() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        org.junit.Assert.assertTrue("the video tab is drawn", com.obmelin.testing.Screens.tap(main.findViewById(R.id.tab3)));
        View tab = await(() -> main.videoFragment == null || main.videoFragment.getView() == null ? null
                : com.obmelin.testing.Screens.withText(main.videoFragment.getView(), "推荐"));
        org.junit.Assert.assertTrue("the first tab is the recommended one, drawn whole", com.obmelin.testing.Screens.whole(tab));
        // the recommended list draws the server's videos, each with its title
        View title = await(() -> com.obmelin.testing.Screens.withText(main.videoFragment.getView(), "Sky Runner trailer"));
        System.out.println("The recommended list shows: " + com.obmelin.testing.Screens.texts(main.videoFragment.getView()));
        assertEquals(R.id.txt_title, title.getId());
        org.junit.Assert.assertTrue("its title is drawn whole", com.obmelin.testing.Screens.whole(title));
        // a video opened from it and liked: its row counts the like once, also after the video's page closes
        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        View row = Views.itemOf(title);
        TextView likes = row.findViewById(R.id.txtPraise);
        String before = likes.getText().toString();
        org.junit.Assert.assertTrue("the row is touched where drawn", com.obmelin.testing.Screens.tap(title));
        Intent open = await(() -> shadowOf(main).getNextStartedActivity());
        org.robolectric.android.controller.ActivityController<VideoPlayActivity> play = Robolectric.buildActivity(VideoPlayActivity.class, open).setup();
        View like = play.get().findViewById(R.id.like);
        org.junit.Assert.assertTrue("Like is touched where drawn", com.obmelin.testing.Screens.tap(like));
        String after = String.valueOf(Integer.parseInt(before) + 1);
        assertNotNull("the row counts the like", await(() -> after.equals(likes.getText().toString()) ? true : null));
        play.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("closing the video's page adds no like", after, likes.getText().toString());
        app.account.AccountManager.logout(main);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aVideoModulesMoreOpensItsVideosWhereALikeOnAVideoIsCountedInItsRow() throws Exception {
        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "player2", "hunter22");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        org.junit.Assert.assertTrue("the video tab is drawn", com.obmelin.testing.Screens.tap(main.findViewById(R.id.tab3)));
        // the recommended list puts the first game's module after its first three videos; the list is scrolled to it
        View title = await(() -> main.videoFragment == null || main.videoFragment.getView() == null ? null
                : com.obmelin.testing.Screens.withText(main.videoFragment.getView(), "Sky Runner trailer"));
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) Views.itemOf(title).getParent();
        View more = await(() -> {
            list.scrollToPosition(3);
            View v = com.obmelin.testing.Screens.withText(list, "More");
            return v != null && v.getHeight() > 0 ? v : null;
        });
        org.junit.Assert.assertTrue("the module's More is touched where drawn", com.obmelin.testing.Screens.tap(more));
        Intent module = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(com.obmelin.ui.VideosActivity.class.getName(), module.getComponent().getClassName());

        // the module's page lists its video; the video opened from its row and liked there is counted in the row
        org.robolectric.android.controller.ActivityController<com.obmelin.ui.VideosActivity> videos =
                Robolectric.buildActivity(com.obmelin.ui.VideosActivity.class, module).setup();
        View video = await(() -> {
            View v = com.obmelin.testing.Screens.withText(videos.get().refreshLayout.getRecyclerView(), "Sky Runner trailer");
            return v != null && v.getHeight() > 0 ? v : null;
        });
        assertNotNull("the module's page lists its video", video);
        TextView likes = Views.itemOf(video).findViewById(R.id.like_view);
        String before = likes.getText().toString();
        org.junit.Assert.assertTrue("the row is touched where drawn", com.obmelin.testing.Screens.tap(video));
        Intent open = await(() -> shadowOf(videos.get()).getNextStartedActivity());
        assertEquals(601L, open.getLongExtra("id", 0));
        org.robolectric.android.controller.ActivityController<VideoPlayActivity> play = Robolectric.buildActivity(VideoPlayActivity.class, open).setup();
        org.junit.Assert.assertTrue("Like is touched where drawn", com.obmelin.testing.Screens.tap(play.get().findViewById(R.id.like)));
        String after = String.valueOf(Integer.parseInt(before) + 1);
        assertNotNull("the row counts the like", await(() -> after.equals(likes.getText().toString()) ? true : null));
        play.pause().stop().destroy();
        videos.pause().stop().destroy();
        app.account.AccountManager.logout(main);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void videoTabDrawsTheVideosPicture() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        org.junit.Assert.assertTrue("the video tab is drawn", com.obmelin.testing.Screens.tap(main.findViewById(R.id.tab3)));

        // the first row's player shows the video's picture (its snapshot) until it plays
        View picture = await(() -> {
            com.obmelin.ui.widget.IJKVideoPlayer player = main.videoFragment == null || main.videoFragment.getView() == null ? null
                    : com.obmelin.testing.Screens.shownOf(main.videoFragment.getView(), com.obmelin.ui.widget.IJKVideoPlayer.class);
            View thumb = player == null ? null : player.getThumbImageViewLayout().getChildAt(0);
            return thumb instanceof android.widget.ImageView
                    && ((android.widget.ImageView) thumb).getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable ? thumb : null;
        });
        assertNotNull("the video tab shows the video's picture", picture);
        org.junit.Assert.assertTrue("the picture is drawn", picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void videoTabWhoseTabsFailedToLoadListsThemWhenShownAgain() throws Exception {
        // the first request for the video tab's tabs fails, as on a network error
        ApiServer.jobs().failNext.add("video/videoCategory");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.tab3).performClick();
        // the user leaves the video tab and comes back to it
        View tab = await(() -> {
            main.findViewById(R.id.tab0).performClick();
            main.findViewById(R.id.tab3).performClick();
            return main.videoFragment.getView() == null ? null : com.obmelin.testing.Screens.withText(main.videoFragment.getView(), "推荐");
        });
        assertNotNull("the video tab draws its tabs when shown again", tab);
        assertNotNull("and lists the server's newest video", await(() -> Views.withText(main.videoFragment.getView(), "Sky Runner trailer")));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aVideoCommentsReplyOpensItsRepliesWhereTheReplySentIsListed() throws Exception {
        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "player2", "hunter22");
        assertNotNull("logged in", await(() -> login.isFinishing() && app.account.AccountManager.getUserMid() == 9002L ? login : null));
        try {
            app.geetest.UiHelper.openVideo(RuntimeEnvironment.getApplication(), 601L);
            VideoPlayActivity page = Robolectric.buildActivity(VideoPlayActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            View row = await(() -> {
                View c = Views.withText(page.findViewById(R.id.container), "Nice jump at 0:42.");
                return c == null ? null : Views.itemOf(c);
            });
            // the comment's Reply, touched where drawn, opens the comment's replies; its reply bar opens the reply box
            org.junit.Assert.assertTrue("Reply is touched where drawn", com.obmelin.testing.Screens.tap(row.findViewById(R.id.reply_tv)));
            com.obmelin.ui.ForumCommentActivity replies = Robolectric.buildActivity(com.obmelin.ui.ForumCommentActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            assertNotNull("the comment heads its page", await(() -> com.obmelin.testing.Screens.withText(replies.getWindow().getDecorView(), "Nice jump at 0:42.")));
            org.junit.Assert.assertTrue("the reply bar is touched where drawn", com.obmelin.testing.Screens.tap(replies.replyView));
            org.robolectric.shadows.ShadowActivity.IntentForResult box = shadowOf(replies).getNextStartedActivityForResult();
            com.obmelin.comment.PublishCommentActivity publish = Robolectric.buildActivity(com.obmelin.comment.PublishCommentActivity.class, box.intent).setup().get();
            ((android.widget.EditText) publish.findViewById(R.id.edittext_comment)).setText("Watched it twice.");
            shadowOf(publish).clickMenuItem(R.id.menu_publishcomment);
            assertNotNull("the reply is sent", await(() -> publish.isFinishing() ? publish : null));
            shadowOf(replies).receiveResult(box.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
            // the page lists the reply: its words and its author's name drawn whole
            View words = await(() -> com.obmelin.testing.Screens.withText(replies.commentList, "Watched it twice."));
            org.junit.Assert.assertTrue("the reply's words are drawn whole", com.obmelin.testing.Screens.whole(words));
            org.junit.Assert.assertTrue("the reply's name is drawn whole", com.obmelin.testing.Screens.whole(com.obmelin.testing.Screens.withText(replies.commentList, "Player Two")));
            // the heading comment's own Reply, touched where drawn, sends a reply too (it names only the comment)
            org.junit.Assert.assertTrue("the heading's Reply is touched where drawn", com.obmelin.testing.Screens.tap(replies.headerView.findViewById(R.id.txt_reply)));
            box = shadowOf(replies).getNextStartedActivityForResult();
            com.obmelin.comment.PublishCommentActivity second = Robolectric.buildActivity(com.obmelin.comment.PublishCommentActivity.class, box.intent).setup().get();
            ((android.widget.EditText) second.findViewById(R.id.edittext_comment)).setText("Second look.");
            shadowOf(second).clickMenuItem(R.id.menu_publishcomment);
            assertNotNull("the heading's reply is sent", await(() -> second.isFinishing() ? second : null));
            shadowOf(replies).receiveResult(box.intent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
            assertNotNull("and listed", await(() -> com.obmelin.testing.Screens.withText(replies.commentList, "Second look.")));
        } finally {
            app.account.AccountManager.loggedIn = false;
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aRepliesAvatarTouchedOnTheRepliesPageOpensItsAuthorsPage() throws Exception {
        com.obmelin.data.api.to.ForumCommentTO comment = new com.obmelin.data.api.to.ForumCommentTO();
        comment.setCommentId(3L);
        comment.setResId(1003L);
        comment.setResType(1L);
        comment.setName("Tester");
        comment.setContent("Best racer here.");
        comment.setPubTime("2025-12-05 06:00:00");
        app.geetest.UiHelper.openForumComment(RuntimeEnvironment.getApplication(), 0L, comment);
        com.obmelin.ui.ForumCommentActivity replies = Robolectric.buildActivity(com.obmelin.ui.ForumCommentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        View row = await(() -> com.obmelin.testing.Screens.withText(replies.commentList, "Which car do you race with?"));
        assertNotNull("the comment's reply is listed", row);
        while (row.findViewById(R.id.avatar_view) == null) {
            row = (View) row.getParent();
        }
        org.junit.Assert.assertTrue("the reply's avatar is touched where drawn", com.obmelin.testing.Screens.tap(row.findViewById(R.id.avatar_view)));
        Intent open = shadowOf(replies).getNextStartedActivity();
        assertNotNull("the avatar opens a page", open);
        assertEquals("com.obmelin.ui.OtherAccountCenterActivityNew", open.getComponent().getClassName());
        assertEquals("the reply's author", 9002L, open.getLongExtra("KEY_MID", 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aVideoTouchedOnTheHuyaHomeOpensItsChannelsListWithThatVideoFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().visible().get();
        org.junit.Assert.assertTrue("the video tab is drawn", com.obmelin.testing.Screens.tap(main.findViewById(R.id.tab3)));
        // the Huya tab is the last of the strip: the strip is scrolled to it, then it is touched
        View huya = await(() -> main.videoFragment == null || main.videoFragment.getView() == null ? null
                : Views.withText(main.videoFragment.getView(), "虎牙"));
        assertNotNull("the video tab offers the Huya tab", huya);
        View strip = main.videoFragment.getView().findViewById(R.id.activity_cat_detail_mode_tabs);
        View tab = huya;
        while (!(tab instanceof com.obmelin.ui.widget.CustomTabPageIndicator.TabView)) {
            tab = (View) tab.getParent();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        strip.computeScroll();
        strip.scrollTo(tab.getLeft() - (strip.getWidth() - tab.getWidth()) / 2, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue("the Huya tab is drawn", com.obmelin.testing.Screens.tap(huya));

        // the pager's slide to the Huya page is ended (no frames are drawn here to run it); of the day's newest clips the oldest is touched
        androidx.viewpager.widget.ViewPager pager = main.videoFragment.getView().findViewById(R.id.pager);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        View clip = await(() -> {
            View v = Views.withText(main.videoFragment.getView(), "Sky Runner boss fight");
            return v != null && v.getHeight() > 0 ? v : null;
        });
        assertNotNull("the Huya home lists the day's newest clips", clip);
        org.junit.Assert.assertTrue("the clip is drawn", com.obmelin.testing.Screens.tap(Views.itemOf(clip)));

        Intent open = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals("the channel's list opens", com.obmelin.ui.HuyaVideListActivity.class.getName(), open.getComponent().getClassName());
        com.obmelin.ui.HuyaVideListActivity page = Robolectric.buildActivity(com.obmelin.ui.HuyaVideListActivity.class, open).setup().visible().get();
        androidx.recyclerview.widget.RecyclerView list = com.obmelin.testing.Screens.shownOf(page.getWindow().getDecorView(),
                androidx.recyclerview.widget.RecyclerView.class);
        TextView first = await(() -> list.findViewHolderForAdapterPosition(0) == null ? null
                : (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_view_4));
        System.out.println("The channel's list shows: " + Views.texts(list));
        assertEquals("the touched clip comes first", "Sky Runner boss fight", first.getText().toString());
    }

    private static final class Views {
        /** The first shown TextView under root whose text is text, or null. */
        static View withText(View root, String text) {
            if (root.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
                return root;
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    View v = withText(((ViewGroup) root).getChildAt(i), text);
                    if (v != null) {
                        return v;
                    }
                }
            }
            return null;
        }

        /** The list row (direct child of a RecyclerView) that holds v. */
        static View itemOf(View v) {
            while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                v = (View) v.getParent();
            }
            return v;
        }

        static List<String> texts(View root) {
            List<String> out = new ArrayList<>();
            collect(root, out);
            return out;
        }

        private static void collect(View v, List<String> out) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), out);
                }
            }
        }
    }
}
