package com.obmelin.account.center;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.LoginActivity;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.util.Navigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import app.geetest.UiHelper;

/** The user centre shows the logged-in user's profile; a nickname edit is stored by the server and shown again, and so is an uploaded avatar. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the avatar's colours (one sandbox: the cipher library loads once)
public class AccountCenterActivityTest {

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
    public void profileShowsTheUserAndAnEditedNicknameComesBackFromTheServer() throws Exception {
        LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        AccountCenterActivity center = Center.open();
        assertEquals("Tester", await(() -> Center.name(center, "Tester")));
        android.view.View avatar = center.findViewById(R.id.iv_avatar);
        android.view.View name = center.findViewById(R.id.tv_username);
        assertTrue("the avatar is drawn", avatar.isShown() && avatar.getWidth() > 0 && avatar.getHeight() > 0);
        assertTrue("the name is drawn", name.isShown() && name.getWidth() > 0 && name.getHeight() > 0);
        assertTrue("the fans row is drawn", Screens.tap(center.findViewById(R.id.fans_layout)));
        Intent fans = shadowOf(center).getNextStartedActivity();
        assertEquals(com.obmelin.account.FansAndFollowsActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("the fans tab", 1, fans.getIntExtra("TO_KEYS", -1));

        UiHelper.openEditUserInfo(center, 0);
        Intent editIntent = shadowOf(center).getNextStartedActivity();
        AccountInfoEditActivity edit = Robolectric.buildActivity(AccountInfoEditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.input_view)).setText("Sky Tester");
        edit.findViewById(R.id.action_button).performClick();
        assertNotNull("the edit screen closes", await(() -> edit.isFinishing() ? true : null));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        AccountCenterActivity again = Center.open();
        assertEquals("Sky Tester", await(() -> Center.name(again, "Sky Tester")));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void followingAndPointsCountAFollowAndASignInSinceTheLogin() throws Exception {
        LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        int following = AccountManager.getUser().getFollowNum();

        // Player Two's follow button touched where drawn follows (or unfollows) them
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openAccountCenter(host, 9002L, null, "Player Two");
        OthersAccountCenterActivity other = Robolectric.buildActivity(OthersAccountCenterActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView follow = other.findViewById(R.id.user_center_follow);
        String followed = other.getString(R.string.comm_user_attentioned);
        // loaded: the server's user (the one built from the extras has no join day)
        String before = await(() -> other.user.getRegDay() > 0 ? follow.getText().toString() : null);
        assertTrue("the follow button is touched where it is drawn", Screens.tap(other.findViewById(R.id.user_center_follow_fl)));
        if (followed.equals(before)) { // an unfollow asks first
            android.app.Dialog ask = await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog());
            assertTrue(Screens.tap(Screens.withText(ask.getWindow().getDecorView(), other.getString(R.string.confirm))));
        }
        assertNotNull("the follow is answered", await(() -> before.equals(follow.getText().toString()) ? null : true));
        int now = following + (followed.equals(follow.getText().toString()) ? 1 : -1);

        // the welfare centre's sign-in touched where drawn: +5 points
        UiHelper.openWithActivity(host, null, -1);
        com.obmelin.ui.WelfareActivity welfare = Robolectric.buildActivity(com.obmelin.ui.WelfareActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView signIn = welfare.findViewById(R.id.welfare_sign_in);
        assertNotNull("the sign-in is loaded", await(() -> signIn.hasOnClickListeners() ? true : null));
        assertTrue("the sign-in is touched where it is drawn", Screens.tap(signIn));
        assertNotNull("signed in", await(() -> welfare.getString(R.string.signed).contentEquals(signIn.getText()) ? true : null));

        AccountCenterActivity center = Center.open();
        TextView follows = center.findViewById(R.id.follow_num);
        TextView points = center.findViewById(R.id.point_num);
        assertNotNull("Following counts the follow", await(() -> String.valueOf(now).equals(follows.getText().toString()) ? true : null));
        assertNotNull("Points count the sign-in", await(() -> "5".equals(points.getText().toString()) ? true : null));
        assertTrue("the counts are drawn", Screens.whole(follows) && Screens.whole(points));
    }

    @Test
    public void ownActivityTabListsTheUsersComments() throws Exception {
        if (app.account.AccountManager.currentUser == null) {
            LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
            com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
            assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        }
        AccountCenterActivity center = Center.open();
        app.account.AccountActionFragment own = await(() -> {
            for (androidx.fragment.app.Fragment f : center.getSupportFragmentManager().getFragments()) {
                if (f instanceof app.account.AccountActionFragment && ((app.account.AccountActionFragment) f).adapter != null
                        && ((app.account.AccountActionFragment) f).adapter.getDataCount() > 0) {
                    return (app.account.AccountActionFragment) f;
                }
            }
            return null;
        });
        assertNotNull("the own activity tab lists entries", own);
        assertEquals(2, own.adapter.getDataCount());
        androidx.recyclerview.widget.RecyclerView list = own.listLayout.recyclerView;
        int first = own.adapter.getHeaderCount();
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = own.adapter.createViewHolder(list, own.adapter.getItemViewType(first));
        own.adapter.bindViewHolder(row, first);
        assertEquals("Tester", ((TextView) row.itemView.findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void followingTabListsWhatFollowedUsersPosted() throws Exception {
        if (app.account.AccountManager.currentUser == null) {
            LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
            com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
            assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openAccountCenter(host, 9002L, null, "Player Two");
        OthersAccountCenterActivity other = Robolectric.buildActivity(OthersAccountCenterActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView follow = other.findViewById(R.id.user_center_follow);
        String following = other.getString(R.string.comm_user_attentioned);
        String notFollowing = other.getString(R.string.comm_user_follow);
        assertNotNull("the user is loaded", await(() -> follow.getVisibility() == android.view.View.VISIBLE && notFollowing.equals(follow.getText().toString()) ? true : null));
        other.findViewById(R.id.user_center_follow_fl).performClick();
        assertEquals(following, await(() -> following.equals(follow.getText().toString()) ? following : null));

        AccountCenterActivity center = Center.open();
        InterestFragmentProbe probe = new InterestFragmentProbe(center);
        assertNotNull("the following tab lists entries", await(probe::filled));
        assertEquals(8, probe.tab.adapter.getDataCount()); // Player Two's comments and replies
        androidx.recyclerview.widget.RecyclerView list = probe.tab.listLayout.recyclerView;
        int first = probe.tab.adapter.getHeaderCount();
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = probe.tab.adapter.createViewHolder(list, probe.tab.adapter.getItemViewType(first));
        probe.tab.adapter.bindViewHolder(row, first);
        assertEquals("Player Two", ((TextView) row.itemView.findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void anUploadedAvatarIsShownInTheCentreInsteadOfTheOldOne() throws Exception {
        LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        AccountCenterActivity center = Center.open();
        // the old picture: black, or what a run before this one uploaded (blue or red)
        Integer old = await(() -> {
            for (int c : new int[] {0xFF000000, 0xFF0000FF, 0xFFFF0000}) {
                if (Center.avatar(center, c) != null) {
                    return c;
                }
            }
            return null;
        });
        assertNotNull("the old avatar is shown", old);
        int colour = old == 0xFF0000FF ? 0xFFFF0000 : 0xFF0000FF;

        // the centre's menu opens the account settings, where the cropped photo (another colour) is uploaded
        center.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_account_setting));
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        java.io.File photo = java.io.File.createTempFile("avatar", ".png");
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(6, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = picture.getGraphics();
        paint.setColor(new java.awt.Color(colour));
        paint.fillRect(0, 0, 6, 4);
        javax.imageio.ImageIO.write(picture, "png", photo);
        app.ui.PreferenceUtil prefs = app.ui.PreferenceUtil.getInstance(com.obmelin.DiguaApp.instance);
        String before = prefs.preferences.getString("KEY_UPDATE_AVATAR", "");
        settings.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("CropperPhotoPath", photo.getPath()));
        assertNotNull("the upload is answered", await(() -> before.equals(prefs.preferences.getString("KEY_UPDATE_AVATAR", "")) ? null : true));
        photo.delete();

        AccountCenterActivity again = Center.open();
        assertNotNull("the uploaded avatar is shown", await(() -> Center.avatar(again, colour)));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void everyoneTabTouchedWhereDrawnListsEveryonesActivity() throws Exception {
        if (app.account.AccountManager.currentUser == null) {
            LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
            com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
            assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        }
        AccountCenterActivity center = Center.open();
        assertEquals("Tester", await(() -> Center.name(center, "Tester")));
        // a frame of the page is drawn once its scrolls had time to settle, then the Everyone tab is touched where it is drawn
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.View page = center.getWindow().getDecorView();
        page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue("the Everyone tab is touched where it is drawn", Screens.tap(Screens.withText(center.findViewById(R.id.indicator), "Everyone")));
        // the tab's rows, drawn, show everyone's activity, newest first: another user's (Player Two's) comments
        java.util.List<String> names = await(() -> {
            for (androidx.fragment.app.Fragment f : center.getSupportFragmentManager().getFragments()) {
                if (f instanceof app.account.AccountActionAllFragment && f.getView() != null && f.getView().isShown()) {
                    java.util.List<String> drawn = new java.util.ArrayList<>();
                    androidx.recyclerview.widget.RecyclerView list = ((app.account.AccountActionAllFragment) f).listLayout.recyclerView;
                    for (int i = 0; i < list.getChildCount(); i++) {
                        TextView name = list.getChildAt(i).findViewById(R.id.nick_name);
                        if (name != null && name.isShown() && name.getWidth() > 0 && name.getHeight() > 0) {
                            drawn.add(name.getText().toString());
                        }
                    }
                    return !drawn.isEmpty() && drawn.get(0).equals("Player Two") ? drawn : null;
                }
            }
            return null;
        });
        assertNotNull("the Everyone tab draws everyone's activity", names);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void expandArrowTouchedWhereDrawnShowsTheUsersDetails() throws Exception {
        if (app.account.AccountManager.currentUser == null) {
            LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
            com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
            assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        }
        AccountCenterActivity center = Center.open();
        assertEquals("Tester", await(() -> Center.name(center, "Tester")));
        android.view.View details = center.findViewById(R.id.ll_user_extra);
        assertTrue("the expand arrow is touched where it is drawn", Screens.tap(center.findViewById(R.id.iv_expand)));
        assertNotNull("the user's details are drawn", await(() -> details.isShown() && details.getHeight() > 0 ? true : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void logOutTouchedInTheOwnCentreLeavesTheAccountPageLoggedOut() throws Exception {
        if (app.account.AccountManager.currentUser == null) {
            LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
            com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
            assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openAccountPage(host);
        com.obmelin.ui.AccountCenterActivityNew page = Robolectric.buildActivity(com.obmelin.ui.AccountCenterActivityNew.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.nickNameTV);
        assertNotNull("the account page shows the user", await(() -> "Tester".equals(name.getText().toString()) ? true : null));

        // the own centre's Log out on its bar, then the dialog's Log out, touched where drawn
        AccountCenterActivity center = Center.open();
        String logOut = center.getString(R.string.account_center_logout_dialog_logout);
        assertTrue("Log out is touched where it is drawn", Screens.tap(Screens.withText(center.getWindow().getDecorView(), logOut)));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the dialog's Log out is touched where it is drawn", Screens.tap(ask.findViewById(R.id.positive_button)));
        assertTrue("the centre closes", center.isFinishing());
        assertEquals("the account page shows no user", "Log in or sign up", name.getText().toString());
        assertEquals(false, app.account.AccountManager.loggedIn);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void swipingUpSlidesTheHeaderOffTheTopLeavingTheTabsAndSwipingDownBringsItBack() throws Exception {
        if (app.account.AccountManager.currentUser == null) {
            LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
            com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
            assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        }
        AccountCenterActivity center = Center.open();
        assertEquals("Tester", await(() -> Center.name(center, "Tester")));
        android.view.View tabs = center.findViewById(R.id.indicator);
        int shown = Center.top(tabs);
        Center.swipe(center, -300);
        assertTrue("the header slides up: the tabs are at " + Center.top(tabs) + ", were at " + shown, Center.top(tabs) < shown);
        assertTrue("the tabs stay on screen: at " + Center.top(tabs), Center.top(tabs) >= 0);
        Center.swipe(center, 300);
        assertEquals("the header is back", shown, Center.top(tabs));
    }

    /** The centre's Following tab once its list holds entries. */
    private static final class InterestFragmentProbe {
        final AccountCenterActivity center;
        com.obmelin.account.InterestFragment tab;

        InterestFragmentProbe(AccountCenterActivity center) {
            this.center = center;
        }

        Boolean filled() {
            for (androidx.fragment.app.Fragment f : center.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.obmelin.account.InterestFragment && ((com.obmelin.account.InterestFragment) f).adapter != null
                        && ((com.obmelin.account.InterestFragment) f).adapter.getDataCount() > 0) {
                    tab = (com.obmelin.account.InterestFragment) f;
                    return true;
                }
            }
            return null;
        }
    }

    private static final class Center {

        /** The user centre as Navigator opens it for the logged-in user's own mid. */
        static AccountCenterActivity open() {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Navigator.openAccountCenter(host, AccountManager.getMid(), null, null);
            Intent intent = shadowOf(host).getNextStartedActivity();
            return Robolectric.buildActivity(AccountCenterActivity.class, intent).setup().get();
        }

        /** A finger drawn dy px (up when negative) across the middle of the page, then frames drawn while it settles. */
        static void swipe(AccountCenterActivity center, int dy) {
            android.view.View page = center.getWindow().getDecorView();
            float x = page.getWidth() / 2f;
            float y = page.getHeight() / 2f - dy / 2f;
            long down = android.os.SystemClock.uptimeMillis();
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                page.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                        i < 10 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP, x, y + dy * i / 10f, 0));
            }
            android.graphics.Canvas frame = new android.graphics.Canvas(
                    android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 60; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                page.draw(frame);
            }
        }

        /** Where v's top is on the screen. */
        static int top(android.view.View v) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            return at[1];
        }

        /** The avatar's picture when it is drawn in the colour, else null. */
        static android.graphics.Bitmap avatar(AccountCenterActivity center, int colour) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // Volley hands pictures over after 100 ms
            android.widget.ImageView view = center.findViewById(R.id.iv_avatar);
            android.graphics.drawable.Drawable d = view.getDrawable() == null ? null : view.getDrawable().getCurrent(); // Glide's square wrapper
            android.graphics.Bitmap b = d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap()
                    : d instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
                    ? ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) d).getBitmap() : null;
            return view.isShown() && b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == colour ? b : null;
        }

        static String name(AccountCenterActivity center, String wanted) {
            String shown = ((TextView) center.findViewById(R.id.tv_username)).getText().toString();
            return wanted.equals(shown) ? shown : null;
        }
    }
}
