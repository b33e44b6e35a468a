package com.obmelin.account;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.center.AccountCenterActivity;
import com.obmelin.account.center.OthersAccountCenterActivity;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.OtherAccountCenterActivityNew;
import com.obmelin.ui.widget.CustomAlertDialog;
import com.obmelin.util.Navigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** Following another user from their profile puts them in the follows list the user centre opens. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FansAndFollowsActivityTest {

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
    public void followedUserIsListedUnderFollows() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        OthersAccountCenterActivity other = Views.start(OthersAccountCenterActivity.class,
                host -> Navigator.openAccountCenter(host, 9002, null, "Player Two"));
        TextView follow = other.findViewById(R.id.user_center_follow);
        String followText = other.getString(R.string.comm_user_follow);
        // the button reads Follow in its layout, and is hidden from the profile's request until its answer
        assertNotNull("the profile loads", await(() -> follow.getVisibility() == View.VISIBLE && followText.contentEquals(follow.getText()) ? true : null));
        other.findViewById(R.id.user_center_follow_fl).performClick();
        String followed = other.getString(R.string.comm_user_attentioned);
        assertNotNull("the follow is stored", await(() -> followed.contentEquals(follow.getText()) ? true : null));

        AccountCenterActivity center = Views.start(AccountCenterActivity.class,
                host -> Navigator.openAccountCenter(host, 9001, null, null));
        center.findViewById(R.id.follows_layout).performClick();
        Intent follows = shadowOf(center).getNextStartedActivity();
        FansAndFollowsActivity list = Robolectric.buildActivity(FansAndFollowsActivity.class, follows).setup().get();
        assertEquals(0, list.viewPager.getCurrentItem());
        assertNotNull("Player Two is listed", await(() -> Views.shows(list.getWindow().getDecorView(), "Player Two")));
        assertNotNull("the Follows tab draws its count", await(() -> Views.badge(list, 0, "1")));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void unfollowingAsksFirstInADialogWhoseConfirmUnfollows() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        OthersAccountCenterActivity other = Views.start(OthersAccountCenterActivity.class,
                host -> Navigator.openAccountCenter(host, 9002, null, "Player Two"));
        TextView follow = other.findViewById(R.id.user_center_follow);
        String followText = other.getString(R.string.comm_user_follow);
        String followed = other.getString(R.string.comm_user_attentioned);
        assertNotNull("the profile loads", await(() -> follow.getVisibility() == View.VISIBLE && (followText.contentEquals(follow.getText())
                || followed.contentEquals(follow.getText())) ? true : null));
        if (followText.contentEquals(follow.getText())) {
            other.findViewById(R.id.user_center_follow_fl).performClick();
            assertNotNull("the follow is stored", await(() -> followed.contentEquals(follow.getText()) ? true : null));
        }

        // touching "followed" asks first, in the app's alert dialog: its question drawn, no check box offered
        other.findViewById(R.id.user_center_follow_fl).performClick();
        android.app.Dialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertNotNull("the unfollow dialog shows", dialog);
        View root = dialog.getWindow().getDecorView();
        View question = Screens.withText(root, other.getString(R.string.confirm_delete_attention_tips));
        assertTrue("the question is drawn: " + Screens.texts(root), question != null && question.getWidth() > 0 && question.getHeight() > 0);
        View remind = Screens.withText(root, "Do not remind me again");
        assertTrue("no \"do not remind me\" box is drawn", remind == null || remind.getWidth() == 0 || remind.getHeight() == 0);
        View confirm = Screens.withText(root, other.getString(R.string.confirm));
        assertTrue("Confirm is touched where it is drawn", confirm != null && Screens.tap(confirm));
        assertNotNull("the unfollow is stored", await(() -> followText.contentEquals(follow.getText()) ? true : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aFanOpenedFromTheOwnFansListIsFollowedBack() throws Exception {
        LoginActivity fan = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(fan, "player2", "hunter22");
        assertNotNull("Player Two logged in", await(() -> fan.isFinishing() ? true : null));
        OthersAccountCenterActivity tester = Views.start(OthersAccountCenterActivity.class,
                host -> Navigator.openAccountCenter(host, 9001, null, "Tester"));
        TextView follow = tester.findViewById(R.id.user_center_follow);
        assertNotNull("the profile loads", await(() -> follow.getVisibility() == View.VISIBLE && tester.getString(R.string.comm_user_follow).contentEquals(follow.getText()) ? true : null));
        tester.findViewById(R.id.user_center_follow_fl).performClick();
        assertNotNull("Player Two follows Tester", await(() -> tester.getString(R.string.comm_user_attentioned).contentEquals(follow.getText()) ? true : null));

        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        AccountCenterActivity center = Views.start(AccountCenterActivity.class,
                host -> Navigator.openAccountCenter(host, 9001, null, null));
        assertTrue("the fans row is drawn", Screens.tap(center.findViewById(R.id.fans_layout)));
        FansAndFollowsActivity list = Robolectric.buildActivity(FansAndFollowsActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        View row = await(() -> {
            View v = Screens.withText(list.getWindow().getDecorView(), "Player Two");
            return v != null && v.getHeight() > 0 ? v : null;
        });
        assertNotNull("the Fans tab draws its count", await(() -> Views.badge(list, 1, "1")));
        assertTrue("Player Two's row is drawn", row != null && Screens.tap(row));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the list's click delay
        Intent profile = await(() -> shadowOf(list).getNextStartedActivity());
        assertNotNull("the row opens Player Two's profile", profile);
        OtherAccountCenterActivityNew page = Robolectric.buildActivity(OtherAccountCenterActivityNew.class, profile).setup().get();
        View followBack = await(() -> Screens.withText(page.getWindow().getDecorView(), page.getString(R.string.me_unfollow)));
        assertTrue("Follow is touched where it is drawn", followBack != null && Screens.tap(followBack));
        View message = page.findViewById(R.id.send_private_message);
        assertNotNull("the follow is stored: messaging is offered", await(() -> message.isShown() && message.getWidth() > 0 ? true : null));

        // back in the centre, the fans list opened again draws Player Two's loaded avatar with room for a second fan below
        assertTrue(Screens.tap(center.findViewById(R.id.fans_layout)));
        FansAndFollowsActivity again = Robolectric.buildActivity(FansAndFollowsActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        View drawn = await(() -> {
            View v = Screens.withText(again.getWindow().getDecorView(), "Player Two");
            while (v != null && !(v.getParent() instanceof android.widget.ListView)) {
                v = (View) v.getParent();
            }
            return v != null && ((android.widget.ImageView) v.findViewById(R.id.user_avatar)).getDrawable()
                    instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable ? v : null;
        });
        View rows = (View) drawn.getParent();
        assertTrue("two fans' rows fit in the list: " + drawn.getHeight() + " of " + rows.getHeight(), 2 * drawn.getHeight() <= rows.getHeight());
    }

    private static final class Views {

        interface Opener {
            void open(Activity host);
        }

        /** Starts the screen with the Intent the app's opener gives. */
        static <T extends Activity> T start(Class<T> type, Opener opener) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            opener.open(host);
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(type.getName(), intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        /** True when the tab's count is drawn whole and reads count, else null. */
        static Boolean badge(FansAndFollowsActivity list, int tab, String count) {
            TextView badge = ((com.obmelin.ui.widget.CustomTabPageIndicator.TabView) list.tabLayout.tabContainer.getChildAt(tab)).badgeView;
            return Screens.whole(badge) && count.contentEquals(badge.getText()) ? true : null;
        }

        /** True when a shown TextView under root reads text, else null. */
        static Boolean shows(View root, String text) {
            if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
                return true;
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    if (shows(((ViewGroup) root).getChildAt(i), text) != null) {
                        return true;
                    }
                }
            }
            return null;
        }
    }
}
