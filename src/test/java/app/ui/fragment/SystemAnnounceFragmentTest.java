package app.ui.fragment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.MsgActivity;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.SimpleFragmentActivity;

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

/** The message centre's system-message row opens the announcement list, which shows the message server's announcements. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SystemAnnounceFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void messageCentreOpensTheAnnouncementListWithTheServersAnnouncementsNewestFirst() throws Exception {
        // as the user centre opens it
        MsgActivity centre = Robolectric.buildActivity(MsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class)).setup().get();
        centre.findViewById(R.id.ll_system_message).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(SystemAnnounceFragment.class.getName(), open.getStringExtra("fragmentName"));

        SimpleFragmentActivity list = Robolectric.buildActivity(SimpleFragmentActivity.class, open).setup().get();
        List<String> shown = await(() -> {
            List<String> t = Texts.of(list.getWindow().getDecorView());
            return t.contains("New emulator games") ? t : null;
        });
        System.out.println("The announcement list shows: " + shown);
        assertTrue(shown.contains("Downloads pause from 02:00 to 04:00 UTC."));
        assertTrue("newest first", shown.indexOf("Server maintenance on Friday") < shown.indexOf("New emulator games"));
    }

    private static final class Texts {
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
