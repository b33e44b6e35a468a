package com.obmelin.comment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.stub.apiserver.ApiServer;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountManager;
import app.comment.GameCommentFragment;
import app.device.DeviceUtils;
import app.geetest.UiHelper;
import app.ui.fragment.CommentListFragment2;
import app.ui.ToastHelper;
import app.ui.UiUtils;

/** Writing a comment from a game's detail page, read back from the server in the game's comment list. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishCommentActivityTest {

    private static final long GAME = 1005L; // Ninja Dash, no comments in the catalogue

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
        AccountManager.loggedIn = false; // the account is static; each test starts, and leaves, signed out
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void postedCommentIsListedOnTheGamesCommentTab() throws Exception {
        Comments.logIn(Robolectric.buildActivity(Activity.class).setup().get(), 2010);
        ResDetailActivity detail = Comments.openDetail();
        GameCommentFragment tab = Comments.commentTab(detail);
        assertTrue("Write a comment is touched where it is drawn", com.obmelin.testing.Screens.tap(
                com.obmelin.testing.Screens.withText(tab.rootView, "Write a comment")));
        ShadowActivity.IntentForResult editor = shadowOf(detail).getNextStartedActivityForResult();
        PublishCommentActivity publish = Robolectric.buildActivity(PublishCommentActivity.class, editor.intent).setup().get();
        ((EditText) publish.findViewById(R.id.edittext_comment)).setText("Fast and fun to dash.");
        ToastHelper.instance = null; // a late reply of an earlier test may have made it for that test's application
        // Send stands on the editor's bar, its icon drawn and saying Send, and is touched there
        View send = await(() -> com.obmelin.testing.Screens.shownOf(publish.getWindow().getDecorView(),
                androidx.appcompat.view.menu.ActionMenuItemView.class));
        assertNotNull("Send stands on the bar", send);
        assertEquals("Send", String.valueOf(send.getContentDescription()));
        assertTrue("Send is touched where it is drawn", com.obmelin.testing.Screens.tap(send));

        assertNotNull("the editor closes after the server took it", await(() -> publish.isFinishing() ? publish : null));
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // the comment task's gold toast (no text) may follow the success toast
        String sent = publish.getString(R.string.comment_send_comment_success);
        assertEquals(sent, await(() -> ShadowToast.showedToast(sent) ? sent : null));

        // the editor's result, delivered to the page that started it: its tab, not reopened, lists the comment and
        // its title counts it
        shadowOf(detail).receiveResult(editor.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        assertNotNull("the comment is listed", await(() -> Comments.shown(tab).contains("Fast and fun to dash.") ? tab : null));
        assertEquals(List.of("Fast and fun to dash."), Comments.shown(tab));
        View count = await(() -> com.obmelin.testing.Screens.withText(detail.tabIndicator, "1"));
        assertNotNull("a tab counts the comment", count);
        assertEquals("Comments", ((TextView) ((View) count.getParent()).findViewById(R.id.main_bottom_pager_title)).getText().toString());
        assertTrue("the count is drawn", com.obmelin.testing.Screens.whole(count));
        // the row's own words come on the screen as the list is swiped up
        View screen = detail.getWindow().getDecorView();
        View words = null;
        for (int i = 0; i < 6 && words == null; i++) {
            words = Comments.onScreen(tab, "Fast and fun to dash.", R.id.tv_comment_text_item, screen);
            if (words == null) {
                Comments.swipeUp(screen);
            }
        }
        assertNotNull("the comment's words are drawn", words);
        // and its time, said in words: just now
        View time = Comments.onScreen(tab, "Fast and fun to dash.", R.id.time, screen);
        assertTrue("the comment's time is drawn", time != null && time.getWidth() > 0 && time.getHeight() > 0);
        assertEquals("Just now", ((TextView) time).getText().toString());
    }

    @Test
    public void replyFromTheCommentListIsShownUnderItsComment() throws Exception {
        Comments.logIn(Robolectric.buildActivity(Activity.class).setup().get(), 2010);
        CommentListFragment2 list = Comments.openComments();
        CommentActivity comments = (CommentActivity) list.getActivity();
        View row = await(() -> Comments.row(list, "Level 12 is hard."));
        assertNotNull("the game's comments are listed", row);

        row.findViewById(R.id.reply_tv).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(comments).getNextStartedActivityForResult();
        PublishCommentActivity publish = Robolectric.buildActivity(PublishCommentActivity.class, editor.intent).setup().get();
        ((EditText) publish.findViewById(R.id.edittext_comment)).setText("Try the left wall.");
        shadowOf(publish).clickMenuItem(R.id.menu_publishcomment);
        assertNotNull("the reply is sent", await(() -> publish.isFinishing() ? publish : null));
        assertEquals(publish.getString(R.string.comment_send_comment_reply_success), await(ShadowToast::getTextOfLatestToast));

        shadowOf(comments).receiveResult(editor.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        assertNotNull("the reply shows under its comment", await(() -> {
            View r = Comments.row(list, "Level 12 is hard.");
            return r != null && Comments.floorTexts(r).contains("Try the left wall.") ? r : null;
        }));
    }

    @Test
    public void viewAllRepliesLoadsEveryReplyOfTheComment() throws Exception {
        CommentListFragment2 list = Comments.openComments();
        View row = await(() -> Comments.row(list, "Great jumps, smooth controls."));
        assertNotNull("the game's comments are listed", row);
        assertEquals(3, Comments.floorTexts(row).size()); // a row shows three of the four replies at first

        TextView viewAll = null;
        ViewGroup floors = row.findViewById(R.id.floors_view);
        for (int i = 0; i < floors.getChildCount(); i++) {
            TextView start = floors.getChildAt(i).findViewById(R.id.start_textview);
            if (start != null && start.getTag() != null) {
                viewAll = start;
            }
        }
        assertNotNull("a floor offers all replies", viewAll);
        viewAll.performClick();
        assertNotNull("every reply shows", await(() -> {
            View r = Comments.row(list, "Great jumps, smooth controls.");
            return r != null && Comments.floorTexts(r).size() == 4 ? r : null;
        }));
        assertEquals(List.of("Agreed, the jumps feel great.", "Try the double jump early.", "The controls took me a minute.",
                "Best in the action list."), Comments.floorTexts(Comments.row(list, "Great jumps, smooth controls.")));
    }

    @Test
    public void userPickedWithTheAtButtonIsMentionedInTheComment() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Comments.logIn(host, 2010);
        boolean[] followed = new boolean[1];
        new app.account.FollowManager(host, (ok, message) -> followed[0] = ok).addFollow(host, 9002L, "Player Two");
        assertNotNull("player2 is followed", await(() -> followed[0] ? host : null));

        WifiInfo wifi = ShadowWifiInfo.newInstance(); // the picker sends the device's Wi-Fi MAC, which a device has
        shadowOf(wifi).setMacAddress("02:00:00:00:00:00");
        shadowOf((WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        UiHelper.openCommentEditor(host, 0f, GAME, 1L, 0L, "Ninja Dash", null);
        PublishCommentActivity publish = Robolectric.buildActivity(PublishCommentActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        publish.findViewById(R.id.at_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        ChooseUserActivity chooser = Robolectric.buildActivity(ChooseUserActivity.class, pick.intent).setup().get();
        assertNotNull("the followed users are listed", await(() -> chooser.adapter.getCount() > 0 ? chooser : null));
        View row = chooser.adapter.getView(0, null, null);
        assertEquals("Player Two(9002)", ((TextView) row.findViewById(R.id.user_name)).getText().toString());

        chooser.onItemClick(null, row, 0, 0);
        shadowOf(publish).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("@Player Two(9002) ", ((EditText) publish.findViewById(R.id.edittext_comment)).getText().toString());
    }

    @Test
    public void signedOutSendTakesTheLoginRouteAndABlankCommentIsRefused() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openCommentEditor(host, 0f, GAME, 1L, 0L, "Ninja Dash", null);
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        PublishCommentActivity publish = Robolectric.buildActivity(PublishCommentActivity.class, start).setup().get();
        ((EditText) publish.findViewById(R.id.edittext_comment)).setText("   ");
        shadowOf(publish).clickMenuItem(R.id.menu_publishcomment);

        ShadowActivity.IntentForResult login = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2010, login.requestCode);

        // once logged in, the send is retried and the blank text gets the app's own refusal
        LoginActivity screen = Comments.submitLogin(login.intent);
        shadowOf(publish).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(publish.getString(R.string.comment_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void reportedCommentIsAnsweredByTheServer() throws Exception {
        Comments.logIn(Robolectric.buildActivity(Activity.class).setup().get(), 2010);
        GameCommentFragment tab = Comments.commentTab(Comments.openDetail(1001L));
        View row = await(() -> Comments.tabRow(tab, "Level 12 is hard."));
        assertNotNull("the game's comments are listed", row);

        Comments.own(row, R.id.tv_inform).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        String done = "Reported. We will look into it soon.";
        assertEquals(done, await(() -> done.equals(ShadowToast.getTextOfLatestToast()) ? done : null));

        // a second report gets the server's refusal, not a network failure
        DeviceUtils.lastClickTime = 0;
        Comments.own(row, R.id.tv_inform).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("already reported", await(() -> done.equals(ShadowToast.getTextOfLatestToast()) ? null : ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aCommentsReplyPopupOffersReplyWhereItIsDrawn() throws Exception {
        Comments.logIn(Robolectric.buildActivity(Activity.class).setup().get(), 2010);
        ResDetailActivity detail = Comments.openDetail(1001L);
        GameCommentFragment tab = Comments.commentTab(detail);
        View row = await(() -> Comments.tabRow(tab, "Level 12 is hard."));
        assertNotNull("the game's comments are listed", row);
        // the pager's slide to the tab runs its frames; the list is swiped up, as a finger would, until the row's
        // buttons are on the screen
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        detail.viewPager.computeScroll();
        View screen = detail.getWindow().getDecorView();
        View feedback = null;
        for (int i = 0; i < 6; i++) {
            feedback = Comments.onScreen(tab, "Level 12 is hard.", R.id.feedback, screen);
            if (feedback != null) {
                break;
            }
            Comments.swipeUp(screen);
        }
        assertNotNull("the row's feedback button comes on the screen", feedback);
        // the row's feedback button opens a small popup with its Reply word over the row
        assertTrue("the feedback button is touched where it is drawn",
                com.obmelin.testing.Screens.tap(feedback));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the popup opens", popup);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View reply = popup.getContentView().findViewById(R.id.reply);
        assertTrue("the popup says Reply", reply instanceof TextView && "Reply".equals(((TextView) reply).getText().toString()));
        assertTrue("the popup is the size of its word", reply.getWidth() > 0 && reply.getHeight() > 0
                && popup.getContentView().getRootView().getHeight() < detail.getWindow().getDecorView().getHeight() / 2);
        assertTrue("Reply is touched where it is drawn", com.obmelin.testing.Screens.tap(reply));
        // the reply editor opens for that comment and the popup closes
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the reply editor opens", next);
        assertEquals(PublishCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Player Two", next.getStringExtra("KEY_REPLY_USER_NICKNAME"));
        assertFalse(popup.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theCommentTabsStarBarsAreDrawnOneBelowAnother() throws Exception {
        ResDetailActivity detail = Comments.openDetail(1001L);
        GameCommentFragment tab = Comments.commentTab(detail);
        com.obmelin.ui.widget.ResourceScoreView score = await(() -> tab.scoreView.isShown() && tab.scoreView.getHeight() > 0 ? tab.scoreView : null);
        assertNotNull("the comment tab shows its rating bars", score);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the pager's slide to the tab
        detail.viewPager.computeScroll();
        View screen = detail.getWindow().getDecorView();
        android.graphics.Rect seen = new android.graphics.Rect();
        for (int i = 0; i < 10 && !(score.getGlobalVisibleRect(seen) && seen.height() == score.getHeight()); i++) {
            Comments.drag(screen, 150); // a finger moves the page up until the bars are on the screen
        }
        android.widget.ProgressBar[] bars = {score.fiveStarBar, score.fourStarBar, score.threeStarBar, score.twoStarBar, score.oneStarBar};
        for (int i = 1; i < bars.length; i++) {
            android.graphics.Rect above = new android.graphics.Rect();
            android.graphics.Rect below = new android.graphics.Rect();
            assertTrue("drawn: " + bars[i - 1], bars[i - 1].getGlobalVisibleRect(above) && !above.isEmpty());
            assertTrue("drawn: " + bars[i], bars[i].getGlobalVisibleRect(below) && !below.isEmpty());
            assertTrue("bar " + (5 - i) + " is drawn below bar " + (6 - i) + ": " + above + " / " + below, below.top >= above.bottom);
            assertFalse("a bar shows its share, not a spinner", bars[i].isIndeterminate());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aCommentWithThreeRepliesFitsTheScreenEachReplyWithItsNameAndWords() throws Exception {
        ResDetailActivity detail = Comments.openDetail(1001L);
        GameCommentFragment tab = Comments.commentTab(detail);
        View row = await(() -> Comments.tabRow(tab, "Great jumps, smooth controls."));
        assertNotNull("the game's comments are listed", row);
        ViewGroup floors = row.findViewById(R.id.lv_floor);
        assertEquals(3, floors.getChildCount());
        View screen = detail.getWindow().getDecorView();
        assertTrue("the comment fits the screen: " + row.getHeight() + " of " + screen.getHeight(), row.getHeight() <= screen.getHeight());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the pager's slide to the tab
        detail.viewPager.computeScroll();
        View list = tab.listLayout.recyclerView;
        for (int i = 0; i < floors.getChildCount(); i++) {
            View floor = floors.getChildAt(i);
            View name = floor.findViewById(R.id.tv_user_name);
            View words = floor.findViewById(R.id.tv_sub_comment_text_item);
            for (int j = 0; j < 10 && !(com.obmelin.testing.Screens.whole(name) && com.obmelin.testing.Screens.whole(words)); j++) {
                android.graphics.Rect seen = new android.graphics.Rect();
                int[] at = new int[2];
                list.getGlobalVisibleRect(seen);
                name.getLocationInWindow(at);
                Comments.drag(screen, at[1] < seen.top ? -60 : 60); // a finger moves the list until the reply is on the screen
            }
            assertTrue("floor " + i + " draws its name whole: " + name, com.obmelin.testing.Screens.whole(name)
                    && ((TextView) name).getText().length() > 0);
            assertTrue("floor " + i + " draws its words whole: " + words, com.obmelin.testing.Screens.whole(words)
                    && ((TextView) words).getText().length() > 0);
            // a floor draws no words that do nothing when touched
            for (String dead : new String[]{"Reply", "Report", "More"}) {
                assertNull("floor " + i + " draws " + dead, com.obmelin.testing.Screens.withText(floor, dead));
            }
        }
    }

    static final class Comments {

        /** Logs in as tester through the app's login screen, as UiUtils.requireLogin opens it from host. */
        static void logIn(Activity host, int requestCode) throws InterruptedException {
            UiUtils.requireLogin(host, requestCode);
            submitLogin(shadowOf(host).getNextStartedActivity());
        }

        static LoginActivity submitLogin(Intent intent) throws InterruptedException {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            if (login.accountPanel.getVisibility() != View.VISIBLE) {
                DeviceUtils.lastClickTime = 0;
                login.findViewById(R.id.login_horizontal_tab).performClick();
            }
            ((EditText) login.findViewById(R.id.login_account_input)).setText("tester");
            ((EditText) login.findViewById(R.id.login_account_password_input)).setText("secret123");
            ((CheckBox) login.findViewById(R.id.login_agree_checkbox)).setChecked(true);
            DeviceUtils.lastClickTime = 0;
            login.findViewById(R.id.login_btn).performClick();
            assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.loggedIn ? login : null));
            return login;
        }

        /** The game's detail page, with the Intent the app builds for it. */
        static ResDetailActivity openDetail() {
            return openDetail(GAME);
        }

        static ResDetailActivity openDetail(long game) {
            UiHelper.openResourceDetail(RuntimeEnvironment.getApplication(), 1L, game);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return Robolectric.buildActivity(ResDetailActivity.class, intent).setup().get();
        }

        /** The comment tab's row with that text, its own view with that id, when drawn inside the screen; else null. */
        static View onScreen(GameCommentFragment tab, String text, int id, View screen) {
            RecyclerView list = tab.listLayout.recyclerView;
            for (int i = 0; i < list.getChildCount(); i++) {
                View comment = list.getChildAt(i).findViewById(R.id.tv_comment_text_item); // a plain View in the empty list's row
                if (comment instanceof TextView && text.equals(((TextView) comment).getText().toString())) {
                    View v = own(list.getChildAt(i), id);
                    int[] at = new int[2];
                    v.getLocationInWindow(at);
                    if (v.isShown() && at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= screen.getWidth()
                            && at[1] + v.getHeight() <= screen.getHeight()) {
                        return v;
                    }
                }
            }
            return null;
        }

        /** Drags a finger up the screen by dy px, from three quarters of its height. */
        static void drag(View screen, int dy) {
            float x = screen.getWidth() / 2f;
            float from = screen.getHeight() * 0.75f;
            long t = android.os.SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
            for (int i = 1; i <= 10; i++) {
                screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, x, from - dy * i / 10f, 0));
            }
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, x, from - dy, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        /** Drags a finger up the screen from near its bottom edge to its middle. */
        static void swipeUp(View screen) {
            float x = screen.getWidth() / 2f;
            float from = screen.getHeight() * 0.95f;
            float to = screen.getHeight() * 0.5f;
            long t = android.os.SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
            for (int i = 1; i <= 10; i++) {
                screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
            }
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, to, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        /** Switches the detail page to its comment tab once the detail arrived. */
        static GameCommentFragment commentTab(ResDetailActivity detail) throws InterruptedException {
            assertNotNull("the detail arrives", await(() -> detail.commentTab > 0 ? detail : null));
            detail.viewPager.setCurrentItem(detail.commentTab, false); // at once: an animated switch ends only when drawn
            return await(() -> {
                for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                    if (f instanceof GameCommentFragment && ((GameCommentFragment) f).adapter != null) {
                        return (GameCommentFragment) f;
                    }
                }
                return null;
            });
        }

        /** Sky Runner's comment list, opened with the Intent the app builds for it. */
        static CommentListFragment2 openComments() {
            UiHelper.openComments(RuntimeEnvironment.getApplication(), 1001L, 1L, "Sky Runner");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
            return (CommentListFragment2) comments.getSupportFragmentManager().findFragmentByTag("CommentActivity");
        }

        /** The comment list's row showing the given comment text, drawn by its adapter; null if none. */
        static View row(CommentListFragment2 list, String text) {
            for (int i = 0; list.adapter != null && i < list.adapter.getCount(); i++) {
                View row = list.adapter.getView(i, null, list.listLayout.listView);
                TextView comment = row.findViewById(R.id.comment_tv);
                if (comment != null && text.equals(comment.getText().toString())) {
                    return row;
                }
            }
            return null;
        }

        /** The reply texts drawn in a comment row's floors. */
        static List<String> floorTexts(View row) {
            List<String> texts = new ArrayList<>();
            ViewGroup floors = row.findViewById(R.id.floors_view);
            for (int i = 0; i < floors.getChildCount(); i++) {
                TextView quote = floors.getChildAt(i).findViewById(R.id.quote_info);
                if (quote != null) {
                    texts.add(quote.getText().toString());
                }
            }
            return texts;
        }

        /** The tab's row showing the given comment text, scrolled to as a user would and drawn with its height; null if none. */
        static View tabRow(GameCommentFragment tab, String text) {
            RecyclerView list = tab.listLayout.recyclerView;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            for (int i = 0; i < list.getChildCount(); i++) {
                View comment = list.getChildAt(i).findViewById(R.id.tv_comment_text_item); // a plain View in the empty list's row
                if (comment instanceof TextView && text.equals(((TextView) comment).getText().toString()) && list.getChildAt(i).getHeight() > 0) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }

        /** The row's own view with that id, not one of its reply floors' (lv_floor). */
        static View own(View v, int id) {
            if (v.getId() == id) {
                return v;
            }
            if (v instanceof ViewGroup && v.getId() != R.id.lv_floor) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = own(((ViewGroup) v).getChildAt(i), id);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** The comment texts the tab's rows show. */
        static List<String> shown(GameCommentFragment tab) {
            List<String> texts = new ArrayList<>();
            RecyclerView list = tab.listLayout.recyclerView;
            for (int i = 0; i < tab.adapter.items.size(); i++) {
                int position = tab.adapter.getHeaderCount() + i;
                RecyclerView.ViewHolder holder = tab.adapter.createViewHolder(list, tab.adapter.getItemViewType(position));
                tab.adapter.bindViewHolder(holder, position);
                texts.add(((TextView) holder.itemView.findViewById(R.id.tv_comment_text_item)).getText().toString());
            }
            return texts;
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void emojiButtonOpensTheEmojisAndATouchedOneIsWritten() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openCommentEditor(host, 0f, GAME, 1L, 0L, "Ninja Dash", null);
        PublishCommentActivity publish = Robolectric.buildActivity(PublishCommentActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        EditText text = publish.findViewById(R.id.edittext_comment);
        text.setText("");

        assertTrue("the emoji button is drawn", com.obmelin.testing.Screens.tap(publish.findViewById(R.id.emoji_btn)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the panel slides in
        androidx.viewpager.widget.ViewPager pager = publish.findViewById(R.id.emoji_pager);
        assertTrue("the emojis are drawn", pager.isShown() && pager.getHeight() > 0 && pager.getChildCount() > 0);
        View emoji = firstLeaf(pager.getChildAt(0));
        assertTrue("an emoji is drawn", com.obmelin.testing.Screens.tap(emoji));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the grid's tap runs after its pressed state
        assertTrue("the emoji is written", text.getText().length() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void gamesCommentTabShowsItsScoreCard() throws Exception {
        // Sky Runner: the store scores it 6.0 and no player has rated it yet
        GameCommentFragment tab = Comments.commentTab(Comments.openDetail(1001L));
        assertNotNull("the game's score is drawn", await(() -> drawn(tab.scoreText) && "6.0".equals(tab.scoreText.getText().toString())
                ? tab.scoreText : null));
        assertTrue(drawn(tab.totalCountText));
        assertEquals("0 ratings", tab.totalCountText.getText().toString());
        // with few ratings the card names its score the reference one
        assertEquals("Reference score", tab.filterText.getText().toString());
    }

    private static boolean drawn(View v) {
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
    }

    private static View firstLeaf(View v) {
        while (v instanceof android.view.ViewGroup && ((android.view.ViewGroup) v).getChildCount() > 0) {
            v = ((android.view.ViewGroup) v).getChildAt(0);
        }
        return v;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theCommentTabDrawsTheUsersRatingStars() throws Exception {
        Comments.logIn(Robolectric.buildActivity(Activity.class).setup().get(), 2010);
        ResDetailActivity detail = Comments.openDetail();
        GameCommentFragment tab = Comments.commentTab(detail);
        // the comment tab's own rating: its stars are drawn; the header folded as a swipe up does, a tap on the third
        // star opens the scoring screen with that rating
        ((com.google.android.material.appbar.AppBarLayout) detail.findViewById(R.id.appbar_layout)).setExpanded(false, false);
        View third = tab.ratingBar.findViewById(R.id.custom_rating_bar_star_3);
        assertNotNull("the third star is drawn", await(() -> third.isShown() && third.getWidth() > 0 && third.getHeight() > 0 ? third : null));
        assertTrue("the third star is tapped where it is drawn", com.obmelin.testing.Screens.tap(third));
        Intent editor = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the tap opens the scoring screen", editor);
        assertEquals(com.obmelin.ui.PublishCommentOrScoreActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3f, editor.getFloatExtra("score", 0f), 0f);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aCommentsReportAndShareAreDrawnWithTheirWordsAndTouched() throws Exception {
        Comments.logIn(Robolectric.buildActivity(Activity.class).setup().get(), 2010);
        ResDetailActivity detail = Comments.openDetail(1001L);
        GameCommentFragment tab = Comments.commentTab(detail);
        assertNotNull("the game's comments are listed", await(() -> Comments.tabRow(tab, "Level 12 is hard.")));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        detail.viewPager.computeScroll();
        View screen = detail.getWindow().getDecorView();
        View report = null;
        for (int i = 0; i < 6; i++) {
            report = Comments.onScreen(tab, "Level 12 is hard.", R.id.tv_inform, screen);
            if (report != null) {
                break;
            }
            Comments.swipeUp(screen);
        }
        assertNotNull("the row's report button comes on the screen", report);
        // the row's report button says so and, touched where it is drawn, asks to confirm the report
        assertEquals("Report", ((TextView) report).getText().toString());
        assertTrue("Report is touched where it is drawn", com.obmelin.testing.Screens.tap(report));
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the report asks to confirm", confirm);
        assertTrue(confirm.isShowing());
        confirm.dismiss();
        // its share button says so and opens the comment's share card
        View share = Comments.onScreen(tab, "Level 12 is hard.", R.id.reply, screen);
        assertNotNull("the row's share button is on the screen", share);
        assertEquals("Share", ((TextView) share).getText().toString());
        assertTrue("Share is touched where it is drawn", com.obmelin.testing.Screens.tap(share));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertNotNull("a screen opens", next);
        assertEquals(com.obmelin.ui.SharePreviewActivity.class.getName(), next.getComponent().getClassName());
        Intent other = shadowOf(detail).getNextStartedActivity();
        assertNull("only the card opens: " + other, other);
    }
}
