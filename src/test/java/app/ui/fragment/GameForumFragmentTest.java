package app.ui.fragment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.ForumPostDetailActivity;
import com.obmelin.ui.PublishForumActivity;
import com.obmelin.ui.ResDetailActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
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

import app.account.AccountManager;
import app.geetest.UiHelper;

/** A game's forum tab on its detail page: the game's posts listed and one opened with its reply; the tab's publish button opens the post editor, and the post sent is listed under its tag; a post reported. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GameForumFragmentTest {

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
    @Config(qualifiers = "w360dp-h780dp")
    public void gamesPostsAreListedAndATappedPostOpensItsDetail() throws Exception {
        ResDetailActivity detail = Forum.openDetail(1001L);
        GameForumFragment forum = Forum.tab(detail);
        List<String> titles = await(() -> forum.forumAdapter.items.size() == 2 ? Forum.titles(forum) : null);
        assertEquals(List.of("Best jump timing?", "Sky Runner route guide"), titles);
        // the post nobody has liked yet: its like button, drawn in the list, offers a like
        TextView like = await(() -> {
            RecyclerView list = forum.refreshList.recyclerView;
            for (int i = 0; i < list.getChildCount(); i++) {
                android.view.View row = list.getChildAt(i);
                TextView b = row.findViewById(R.id.btn_awesome);
                if (Screens.texts(row).contains("Best jump timing?") && b != null && b.getWidth() > 0 && b.getHeight() > 0) {
                    return b;
                }
            }
            return null;
        });
        assertNotNull("the post's like button is drawn", like);
        assertEquals("Like", like.getText().toString());
        // each drawn post's author avatar, the icon the author has on record, is loaded (not the default head it falls back to)
        assertNotNull("the authors' avatars are loaded", await(() -> {
            RecyclerView list = forum.refreshList.recyclerView;
            int loaded = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.ImageView avatar = list.getChildAt(i).findViewById(R.id.avatar_view);
                if (avatar != null && avatar.isShown() && avatar.getWidth() > 0 && avatar.getHeight() > 0
                        && avatar.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable) {
                    loaded++;
                }
            }
            return loaded == titles.size() ? list : null;
        }));
        // each post filed under a forum tag is drawn with that tag's name
        assertNotNull("each post's tag is drawn", await(() -> {
            RecyclerView list = forum.refreshList.recyclerView;
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView tag = list.getChildAt(i).findViewById(R.id.tag_2);
                if (tag != null && tag.isShown() && tag.getWidth() > 0 && tag.getHeight() > 0) {
                    tags.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText() + ": " + tag.getText());
                }
            }
            return tags.equals(List.of("Best jump timing?: Questions", "Sky Runner route guide: Guides")) ? tags : null;
        }));

        // the tab's row click (PageItemClickListener) hands the row's adapter position to the tab's listener
        forum.forumAdapter.itemClickListener.onItemClick(Forum.row(forum, 1), forum.forumAdapter.getHeaderCount() + 1);
        Intent open = shadowOf(detail).getNextStartedActivity();
        ForumPostDetailActivity post = Robolectric.buildActivity(ForumPostDetailActivity.class, open).setup().get();
        assertNotNull("the post's detail shows", await(() -> "Sky Runner route guide".equals(post.titleView.getText().toString()) ? post : null));
        assertEquals("Tester", post.authorNameView.getText().toString());
        assertEquals("Sky Runner", post.resourceNameView.getText().toString());
        assertNotNull("the post's text is drawn", await(() -> {
            for (int i = 0; i < post.recyclerView.getChildCount(); i++) {
                android.view.View row = post.recyclerView.getChildAt(i);
                if (Screens.texts(row).contains("Take the left path after the bridge.") && row.getHeight() > 0) {
                    return row;
                }
            }
            return null;
        }));
        // the post's reply is drawn under it, and the "no comments" hint goes
        List<String> replies = await(() -> {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < post.commentListView.getChildCount(); i++) {
                if (post.commentListView.getChildAt(i).getHeight() > 0) {
                    com.obmelin.testing.Screens.collectTexts(post.commentListView.getChildAt(i), texts);
                }
            }
            return texts.contains("Thanks, this route works.") ? texts : null;
        });
        assertNotNull("the post's reply is shown", replies);
        assertEquals(android.view.View.GONE, post.emptyView.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theCommunityTabCountsTheGamesPostsAndEachPostItsReplies() throws Exception {
        ResDetailActivity detail = Forum.openDetail(1001L);
        GameForumFragment forum = Forum.tab(detail);
        // the Community tab draws the game's two posts as its count
        TextView posts = ((com.obmelin.ui.widget.CustomTabPageIndicator.TabView) detail.tabIndicator.tabContainer.getChildAt(detail.forumTab)).badgeView;
        assertTrue("the tab's count is drawn", posts.isShown() && posts.getWidth() > 0 && posts.getHeight() > 0);
        assertEquals("2", posts.getText().toString());
        // the route guide's row, drawn in the list, counts its one reply; the post without replies says Reply, in the row's language
        assertEquals("1", await(() -> replies(forum, "Sky Runner route guide")));
        assertEquals("Reply", await(() -> replies(forum, "Best jump timing?")));
    }

    /** The replies drawn on the list's row of the post with this title; null until drawn. */
    private static String replies(GameForumFragment forum, String title) {
        RecyclerView list = forum.refreshList.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView r = list.getChildAt(i).findViewById(R.id.replies_view);
            if (Screens.texts(list.getChildAt(i)).contains(title) && r != null && r.getWidth() > 0 && r.getHeight() > 0) {
                return r.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void publishButtonOpensThePostEditorAndThePostIsListedUnderItsTag() throws Exception {
        ResDetailActivity detail = Forum.openDetail(1002L);
        GameForumFragment forum = Forum.tab(detail);
        assertNotNull("the forum's tags arrive", await(() -> forum.forumTags));
        // signed out, the publish button asks for the login; its result, delivered to the page, opens the post editor
        detail.findViewById(R.id.fab_download).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, ask.intent).setup().get();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.loggedIn ? login : null));
        shadowOf(detail).receiveResult(ask.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        Intent publish = shadowOf(detail).getNextStartedActivity();
        assertEquals(PublishForumActivity.class.getName(), publish.getComponent().getClassName());
        PublishForumActivity editor = Robolectric.buildActivity(PublishForumActivity.class, publish).setup().get();
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < editor.tagContainer.getChildCount(); i++) {
            tags.add(((TextView) editor.tagContainer.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("All", "Guides", "Questions"), tags);

        // a post sent under "Questions" is listed when the forum tab's "Questions" tag is chosen
        editor.titleEdit.setText("Ghost route?");
        editor.editor.getCurrentFocusEdit().setText("Is there a hidden path?");
        editor.tagContainer.getChildAt(2).performClick();
        // the publish button opens the options dialog, whose Post is touched where it is drawn
        shadowOf(editor).clickMenuItem(R.id.menu_publish);
        OptionsDialogFragment options = await(() -> (OptionsDialogFragment) editor.getSupportFragmentManager().findFragmentByTag(OptionsDialogFragment.TAG));
        assertNotNull("the publish options open", options);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View post = Screens.withText(options.getDialog().getWindow().getDecorView(), "Post");
        assertNotNull("the options offer Post", post);
        assertTrue("Post is touched where it is drawn", Screens.tap(post));
        assertNotNull("the post is sent", await(() -> editor.isFinishing() ? editor : null));
        // the tab reloads on the post's event (a tap while it loads is dropped), then "Questions" is tapped
        assertNotNull(await(() -> forum.postLoader.loading ? null : forum));
        forum.tagViews[2].performClick();
        List<String> titles = await(() -> Forum.titles(forum).contains("Ghost route?") ? Forum.titles(forum) : null);
        assertEquals(List.of("Ghost route?"), titles);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void reportingAPostIsAnswered() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.loggedIn ? login : null));
        // the forum tab's row opens the post; its menu's report item opens the report screen
        UiHelper.openPostDetail(RuntimeEnvironment.getApplication(), 5002L, 1001L, 14L);
        ForumPostDetailActivity post = Robolectric.buildActivity(ForumPostDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertNotNull("the post's detail shows", await(() -> post.postDetail));
        post.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.forum_detail_item_report));
        com.obmelin.comment.CommentReportActivity report = Robolectric.buildActivity(com.obmelin.comment.CommentReportActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();

        // a reason touched where its words are drawn is checked with a mark beside them; another moves the mark
        com.obmelin.ui.widget.ReportEntryView ad = report.findViewById(R.id.report_option_first);
        com.obmelin.ui.widget.ReportEntryView abuse = report.findViewById(R.id.report_option_second);
        assertTrue("a reason is touched where it is drawn", Screens.tap(ad.textView));
        android.graphics.Rect mark = new android.graphics.Rect();
        android.graphics.Rect words = new android.graphics.Rect();
        assertTrue("the chosen reason's mark is drawn", ad.imageView.getGlobalVisibleRect(mark) && !mark.isEmpty());
        assertTrue(ad.textView.getGlobalVisibleRect(words));
        assertTrue("the mark is beside the reason: " + words + " / " + mark, !android.graphics.Rect.intersects(words, mark));
        assertTrue("another reason is touched where it is drawn", Screens.tap(abuse.textView));
        assertTrue("the mark moves to it", abuse.imageView.isShown() && !ad.imageView.isShown());
        assertTrue("Submit is touched where it is drawn", Screens.tap(report.findViewById(R.id.report_submit)));
        assertNotNull("the report is answered", await(() -> report.isFinishing() ? report : null));
        assertEquals(report.getString(R.string.comment_report_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostsGameLinkIsDrawnAndOpensTheGame() throws Exception {
        UiHelper.openPostDetail(RuntimeEnvironment.getApplication(), 5002L, 1001L, 14L);
        ForumPostDetailActivity post = Robolectric.buildActivity(ForumPostDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertNotNull("the post's detail shows", await(() -> post.postDetail));
        // the game the post is about is drawn with its name, and a touch on it opens the game's page
        android.view.View game = Screens.withText(post.getWindow().getDecorView(), "Sky Runner");
        assertNotNull("the game's name is shown", game);
        assertTrue("the game's name is drawn", game.getWidth() > 0 && game.getHeight() > 0);
        post.scrollView.scrollTo(0, post.findViewById(R.id.forum_detail_resource).getTop());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the game link is touched where it is drawn", Screens.tap(post.findViewById(R.id.forum_detail_resource)));
        Intent opened = shadowOf(post).getNextStartedActivity();
        assertNotNull("the game's page opens", opened);
        assertEquals("com.obmelin.ui.ResDetailActivity", opened.getComponent().getClassName());
        assertEquals(1001L, opened.getLongExtra("id", 0));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void theFirstTagIsAllPostsAndAnotherTagFilters() throws Exception {
        ResDetailActivity detail = Forum.openDetail(1001L);
        GameForumFragment forum = Forum.tab(detail);
        // the first tag, drawn selected, names what the list shows: all the game's posts
        android.view.View first = await(() -> forum.tagViews != null && forum.tagViews[0].getWidth() > 0 ? forum.tagViews[0] : null);
        System.out.println("forum tags drawn: " + Forum.drawnTags(forum));
        assertNotNull("the tags are drawn: " + Forum.drawnTags(forum), first);
        assertEquals("All", ((TextView) first).getText().toString());
        assertEquals(List.of("Best jump timing?", "Sky Runner route guide"),
                await(() -> forum.forumAdapter.items.size() == 2 ? Forum.titles(forum) : null));

        // a tap on "Guides" lists its post alone; a tap back on the first tag lists all again
        android.view.View guides = Screens.withText(forum.tagContainer, "Guides");
        assertNotNull("the Guides tag is shown", guides);
        assertNotNull(await(() -> forum.postLoader.loading ? null : forum));
        assertEquals(true, Screens.tap(guides));
        assertEquals(List.of("Sky Runner route guide"),
                await(() -> forum.forumAdapter.items.size() == 1 ? Forum.titles(forum) : null));
        assertNotNull(await(() -> forum.postLoader.loading ? null : forum));
        assertEquals(true, Screens.tap(first));
        assertEquals(List.of("Best jump timing?", "Sky Runner route guide"),
                await(() -> forum.forumAdapter.items.size() == 2 ? Forum.titles(forum) : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPostsCommentIsLikedRepliedToAndReportedWhereItsButtonsAreDrawn() throws Exception {
        ForumPostDetailActivity post = Robolectric.buildActivity(ForumPostDetailActivity.class,
                Forum.openPost("tester", "secret123", 9001L)).setup().get();
        // the post is scrolled to its comments, as a finger would; the comment's praise, reply and report are drawn with their words
        android.view.View row = Forum.scrolledTo(post, "Thanks, this route works.");
        android.view.View praise = row.findViewById(R.id.praise_layout);
        TextView count = row.findViewById(R.id.praise_count_view);
        TextView reply = row.findViewById(R.id.reply_view);
        TextView report = row.findViewById(R.id.report_view);
        for (android.view.View v : new android.view.View[] {praise, count, reply, report}) {
            String name = v.getResources().getResourceEntryName(v.getId());
            assertTrue(name + " is drawn", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        }
        assertEquals(List.of("Like", "Reply", "Report"), List.of(count.getText().toString(), reply.getText().toString(), report.getText().toString()));

        // a touch on the praise counts a like on the server
        app.ui.AppUtils.lastClickTime = 0;
        assertTrue("the praise is touched where it is drawn", Screens.tap(praise));
        assertNotNull("the like is counted", await(() -> "1".equals(count.getText().toString()) ? count : null));
        app.ui.AppUtils.lastClickTime = 0; // the app's repeat-tap guard is static: the next test's first tap is not a repeat of this one
        // a touch on Reply opens the reply box for the comment
        assertTrue("Reply is touched where it is drawn", Screens.tap(reply));
        Intent box = shadowOf(post).getNextStartedActivity();
        assertNotNull("the reply box opens", box);
        assertEquals(com.obmelin.comment.PublishCommentActivity.class.getName(), box.getComponent().getClassName());
        assertEquals("Player Two", box.getStringExtra("KEY_REPLY_USER_NICKNAME"));
        // a touch on Report asks to confirm the report
        assertTrue("Report is touched where it is drawn", Screens.tap(report));
        assertNull("no other screen opens", shadowOf(post).getNextStartedActivity());
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the report asks to confirm", confirm);
        assertTrue(confirm.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aReplyToAPostsCommentIsDrawnUnderItOnceThePostReloads() throws Exception {
        ForumPostDetailActivity post = Robolectric.buildActivity(ForumPostDetailActivity.class,
                Forum.openPost("tester", "secret123", 9001L)).setup().get();
        android.view.View row = Forum.scrolledTo(post, "Thanks, this route works.");
        app.ui.AppUtils.lastClickTime = 0;
        assertTrue("Reply is touched where it is drawn", Screens.tap(row.findViewById(R.id.reply_view)));
        app.ui.AppUtils.lastClickTime = 0;
        // the reply box sends the reply; its result reloads the post's comments
        org.robolectric.shadows.ShadowActivity.IntentForResult box = shadowOf(post).getNextStartedActivityForResult();
        com.obmelin.comment.PublishCommentActivity publish = Robolectric.buildActivity(com.obmelin.comment.PublishCommentActivity.class, box.intent).setup().get();
        ((android.widget.EditText) publish.findViewById(R.id.edittext_comment)).setText("Left path it is.");
        shadowOf(publish).clickMenuItem(R.id.menu_publishcomment);
        assertNotNull("the reply is sent", await(() -> publish.isFinishing() ? publish : null));
        shadowOf(post).receiveResult(box.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        TextView reply = await(() -> {
            android.view.View r = Forum.comment(post, "Thanks, this route works.");
            TextView first = r == null ? null : r.findViewById(R.id.first_sub_view);
            return first != null && first.isShown() && first.getWidth() > 0 && first.getHeight() > 0 && first.getText().length() > 0 ? first : null;
        });
        assertNotNull("the reply is drawn under its comment", reply);
        assertEquals("Tester：Left path it is.", reply.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPostsCommentTouchedOpensItsReplies() throws Exception {
        ForumPostDetailActivity post = Robolectric.buildActivity(ForumPostDetailActivity.class,
                Forum.openPost("tester", "secret123", 9001L)).setup().get();
        android.view.View row = Forum.scrolledTo(post, "Thanks, this route works.");
        // the comment's row, touched where its time is drawn, opens the comment's replies once the list's click delay passes
        assertTrue("the row is touched where it is drawn", Screens.tap(row.findViewById(R.id.time)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent open = shadowOf(post).getNextStartedActivity();
        assertNotNull("the comment's replies open", open);
        com.obmelin.ui.ForumCommentActivity replies = Robolectric.buildActivity(com.obmelin.ui.ForumCommentActivity.class, open).setup().get();
        assertNotNull("the comment heads its page", await(() -> Screens.withText(replies.getWindow().getDecorView(), "Thanks, this route works.")));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPostsLikeButtonTouchedWhereDrawnCountsTheLike() throws Exception {
        ForumPostDetailActivity post = Robolectric.buildActivity(ForumPostDetailActivity.class,
                Forum.openPost("player2", "hunter22", 9002L)).setup().visible().get();
        assertNotNull("the post's detail shows", await(() -> post.postDetail));
        TextView like = (TextView) Screens.withText(post.getWindow().getDecorView(), "Like");
        assertNotNull("the post's Like is shown", like);
        app.ui.AppUtils.lastClickTime = 0;
        assertTrue("Like is touched where it is drawn", Screens.tap(like));
        app.ui.AppUtils.lastClickTime = 0;
        assertNotNull("the like is counted", await(() -> "Liked".equals(like.getText().toString()) ? like : null));
        assertEquals("3 likes", post.ratingView.getText().toString());
        // the bar menu's item that sends the same like says so
        post.openOptionsMenu();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull("the menu says Liked", Screens.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Liked"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theAuthorDeletesTheirPostFromItsMenu() throws Exception {
        ForumPostDetailActivity post = Robolectric.buildActivity(ForumPostDetailActivity.class,
                Forum.openPost("tester", "secret123", 9001L)).setup().visible().get();
        assertNotNull("the post's detail shows", await(() -> post.postDetail));
        try {
            // the bar's menu offers Delete on the author's post; Delete, then OK, are touched where drawn
            post.openOptionsMenu();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.view.View delete = Screens.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Delete");
            assertNotNull("the menu offers Delete", delete);
            assertTrue("Delete is touched where it is drawn", Screens.tap(delete));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            android.view.View ok = Screens.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
            assertTrue("OK is touched where it is drawn", Screens.tap(ok));
            assertNotNull("the post is deleted and its page closes", await(() -> post.isFinishing() ? post : null));
            assertEquals("Post deleted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            ApiServer.start(80, 443); // the other tests read the catalogue's posts
        }
    }

    private static final class Forum {

        /** Logs user in (waiting for its account) and asks for post 5001's page as a forum row does; the page's intent. */
        static Intent openPost(String user, String password, long mid) throws InterruptedException {
            LoginActivity login = LoginActivityTest.Login.open();
            LoginActivityTest.Login.submit(login, user, password);
            assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.getUserMid() == mid ? login : null));
            UiHelper.openPostDetail(RuntimeEnvironment.getApplication(), 5001L, 1001L, 14L);
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        /** The post's comment row drawn (with height) that shows text. */
        static android.view.View comment(ForumPostDetailActivity post, String text) {
            for (int i = 0; i < post.commentListView.getChildCount(); i++) {
                android.view.View r = post.commentListView.getChildAt(i);
                if (Screens.texts(r).contains(text) && r.getHeight() > 0) {
                    return r;
                }
            }
            return null;
        }

        /** The post's comment row that shows text, once listed, with the post scrolled to its comments as a finger would. */
        static android.view.View scrolledTo(ForumPostDetailActivity post, String text) throws InterruptedException {
            android.view.View row = await(() -> comment(post, text));
            assertNotNull("the post's comment is listed", row);
            post.scrollView.scrollTo(0, post.commentListView.getTop());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return row;
        }

        /** The tags drawn (shown, with a size) in the tab's tag row. */
        static List<String> drawnTags(GameForumFragment forum) {
            List<String> out = new ArrayList<>();
            for (int i = 0; forum.tagViews != null && i < forum.tagViews.length; i++) {
                TextView tv = forum.tagViews[i];
                out.add(tv.getText() + (tv.isShown() && tv.getWidth() > 0 && tv.getHeight() > 0 ? "" : " (not drawn)"));
            }
            return out;
        }

        static ResDetailActivity openDetail(long id) {
            UiHelper.openResourceDetail(RuntimeEnvironment.getApplication(), 1L, id);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return Robolectric.buildActivity(ResDetailActivity.class, intent).setup().get();
        }

        /** Switches the detail page to its forum tab once the detail arrived. */
        static GameForumFragment tab(ResDetailActivity detail) throws InterruptedException {
            assertNotNull("the detail arrives", await(() -> detail.forumTab > 0 ? detail : null));
            detail.viewPager.setCurrentItem(detail.forumTab, false); // at once: no frames are drawn here to run the page's slide
            return await(() -> {
                for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                    if (f instanceof GameForumFragment && ((GameForumFragment) f).forumAdapter != null) {
                        return (GameForumFragment) f;
                    }
                }
                return null;
            });
        }

        /** The post row at data index i, as the tab's adapter draws it. */
        static android.view.View row(GameForumFragment forum, int i) {
            RecyclerView list = forum.refreshList.recyclerView;
            int position = forum.forumAdapter.getHeaderCount() + i;
            RecyclerView.ViewHolder holder = forum.forumAdapter.createViewHolder(list, forum.forumAdapter.getItemViewType(position));
            forum.forumAdapter.bindViewHolder(holder, position);
            return holder.itemView;
        }

        static List<String> titles(GameForumFragment forum) {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < forum.forumAdapter.items.size(); i++) {
                titles.add(((TextView) row(forum, i).findViewById(R.id.title)).getText().toString());
            }
            return titles;
        }
    }
}
