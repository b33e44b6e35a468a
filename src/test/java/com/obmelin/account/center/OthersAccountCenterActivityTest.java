package com.obmelin.account.center;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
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

/** Another user's centre, opened with the name a list row knew, shows the user's current profile (user/members). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OthersAccountCenterActivityTest {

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
    public void otherUsersCentreShowsTheirMemberProfile() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openAccountCenter(host, 9002L, null, "Old name");
        Intent intent = shadowOf(host).getNextStartedActivity();
        OthersAccountCenterActivity centre = Robolectric.buildActivity(OthersAccountCenterActivity.class, intent).setup().get();

        TextView name = centre.findViewById(R.id.tv_username);
        assertEquals("Player Two", await(() -> "Player Two".equals(name.getText().toString()) ? "Player Two" : null));
        // the profile line the user info fills: the place and hobby they set, no "null" for the signature they did not
        TextView extra = centre.findViewById(R.id.user_extra_info);
        String info = await(() -> extra.getText().toString().contains("Location") ? extra.getText().toString() : null);
        assertNotNull("the profile line is filled", info);
        assertTrue("the expand arrow is drawn", Screens.tap(centre.findViewById(R.id.iv_expand)));
        assertTrue("the profile line is shown", extra.isShown());
        assertFalse(info, info.contains("null"));
        assertTrue(info, info.contains("Location Hangzhou") && info.contains("Hobby Racing games"));
        assertTrue("the profile line is drawn", extra.getWidth() > 0 && extra.getHeight() > 0);
        assertTrue("the name is drawn", name.getWidth() > 0 && name.getHeight() > 0);
        assertTrue("the fans row is drawn", Screens.tap(centre.findViewById(R.id.fans_layout)));
        Intent fans = shadowOf(centre).getNextStartedActivity();
        assertEquals(app.account.FansListFragment.class.getName(), fans.getStringExtra("fragmentName"));
        assertEquals(9002L, fans.getLongExtra("KEY_USER_ID", 0L));
        assertTrue("the comments row is drawn", Screens.tap(centre.findViewById(R.id.others_comment)));
        Intent comments = shadowOf(centre).getNextStartedActivity();
        assertEquals(PersonalCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(9002L, comments.getLongExtra("mid", 0L));
    }
}
