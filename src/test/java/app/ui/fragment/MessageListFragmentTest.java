package app.ui.fragment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest.Login;
import com.obmelin.account.MsgActivity;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.SimpleFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

/** The message centre's account-message row lists the message server's system messages for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MessageListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void messageCentreListsTheLoggedInUsersMessagesNewestFirstWithTheUnreadAndReadCounts() throws Exception {
        LoginActivity login = Login.open();
        Login.submit(login, "tester", "secret123");
        assertTrue("logged in", await(() -> login.isFinishing() && app.account.AccountManager.getUserMid() == 9001L ? true : null) != null);

        Intent open = Texts.openMessageList();
        assertEquals(MessageListFragment.class.getName(), open.getStringExtra("fragmentName"));

        SimpleFragmentActivity list = Robolectric.buildActivity(SimpleFragmentActivity.class, open).setup().get();
        List<String> shown = await(() -> {
            List<String> t = Texts.of(list.getWindow().getDecorView());
            return t.contains("Your comment was approved") ? t : null;
        });
        System.out.println("The message list shows: " + shown);
        assertTrue("newest first", shown.indexOf("Your gift code is ready") < shown.indexOf("Your comment was approved"));
        assertTrue(shown.contains("Open My gifts to copy it."));
        assertFalse("another user's message", shown.contains("Welcome, player2"));
        assertFalse("a business not asked for", shown.contains("Announcement copy"));
        assertTrue("1 unread, 1 read", shown.contains(list.getString(R.string.message_count_format, 1, 1)));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theCentresTabNamesMyMessagesAndTheirUnreadOnesShowItsDot() throws Exception {
        app.ui.PreferenceUtil.instance = null; // this test's preferences, not an earlier test's
        LoginActivity login = Login.open();
        Login.submit(login, "tester", "secret123");
        assertTrue("logged in", await(() -> login.isFinishing() && app.account.AccountManager.getUserMid() == 9001L ? true : null) != null);
        ActivityController<MsgActivity> centre = Robolectric.buildActivity(MsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class)).setup();
        assertTrue("the list's tab is named as its row", Screens.whole(Screens.withText(centre.get().titleTabsLayout, "My messages")));
        View dot = centre.get().findViewById(R.id.tv_notification_system_unread_badge);
        assertFalse("no dot before the list is read", dot.isShown());

        // the My messages row touched where drawn lists tester's 1 unread message; back in the centre, its dot is drawn
        assertTrue(Screens.tap(centre.get().findViewById(R.id.layout_interdeblocking_trigger)));
        centre.pause();
        SimpleFragmentActivity list = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(centre.get()).getNextStartedActivity()).setup().get();
        String counts = list.getString(R.string.message_count_format, 1, 1);
        assertEquals(counts, await(() -> Texts.of(list.getWindow().getDecorView()).contains(counts) ? counts : null));
        list.finish();
        centre.resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the dot is drawn", dot.isShown() && dot.getWidth() > 0 && dot.getHeight() > 0);
        android.graphics.Rect row = new android.graphics.Rect(), drawn = new android.graphics.Rect();
        centre.get().findViewById(R.id.layout_interdeblocking_trigger).getGlobalVisibleRect(row);
        dot.getGlobalVisibleRect(drawn);
        assertTrue("the dot stands in the My messages row: " + drawn + " in " + row, row.contains(drawn));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void anUnreadMessageTouchedInMyMessagesIsMarkedReadOnTheServerAndTheCentresDotGoes() throws Exception {
        app.ui.PreferenceUtil.instance = null; // this test's preferences, not an earlier test's
        LoginActivity login = Login.open();
        Login.submit(login, "player2", "hunter22");
        assertTrue("logged in", await(() -> login.isFinishing() && app.account.AccountManager.getUserMid() == 9002L ? true : null) != null);
        ActivityController<MsgActivity> centre = Robolectric.buildActivity(MsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class)).setup();
        assertTrue(Screens.tap(centre.get().findViewById(R.id.layout_interdeblocking_trigger)));
        centre.pause();
        Intent open = shadowOf(centre.get()).getNextStartedActivity();
        SimpleFragmentActivity list = Robolectric.buildActivity(SimpleFragmentActivity.class, open).setup().get();
        String unread = list.getString(R.string.message_count_format, 1, 0), read = list.getString(R.string.message_count_format, 0, 1);
        assertEquals(unread, await(() -> Texts.of(list.getWindow().getDecorView()).contains(unread) ? unread : null));

        // the unread message touched where it is drawn (the list's click delay let pass) is marked read
        ListView rows = Texts.find(list.getWindow().getDecorView(), ListView.class);
        assertTrue("the message is drawn", Screens.tap(rows.getChildAt(rows.getHeaderViewsCount())));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(read, await(() -> Texts.of(list.getWindow().getDecorView()).contains(read) ? read : null));
        list.finish();
        centre.resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("the centre's dot goes", centre.get().findViewById(R.id.tv_notification_system_unread_badge).isShown());

        // a fresh load of the list gets the message back as read
        SimpleFragmentActivity again = Robolectric.buildActivity(SimpleFragmentActivity.class, open).setup().get();
        assertEquals(read, await(() -> Texts.of(again.getWindow().getDecorView()).contains(read) ? read : null));
    }

    private static final class Texts {
        /** The message centre's account-message row, as the user opens it. */
        static Intent openMessageList() {
            MsgActivity centre = Robolectric.buildActivity(MsgActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class)).setup().get();
            centre.findViewById(R.id.layout_interdeblocking_trigger).performClick();
            return shadowOf(centre).getNextStartedActivity();
        }

        static <V extends View> V find(View v, Class<V> type) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    V found = find(((ViewGroup) v).getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        static List<String> of(View root) {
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
