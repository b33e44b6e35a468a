package com.obmelin.account.center;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import app.account.AccountManager;
import app.account.FollowManager;

/** New friends (the message centre's fans row): a user who just followed the caller is listed under the new fans. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewFriendsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void newFanIsListedUnderTheNewFans() throws Exception {
        logIn("player2", "hunter22");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] followed = new boolean[1];
        new FollowManager(host, (ok, message) -> followed[0] = ok).addFollow(host, 9001L, "Tester");
        assertNotNull("player2 follows tester", await(() -> followed[0] ? host : null));
        // player2 logs out as the settings' log-out does (a session only marked logged out kept player2's user, and a
        // request answered "not logged in" then logged player2 back in over tester's login)
        AccountManager.logout(host);
        // the login button's repeat-tap guard reads the paused clock: let the first login's tap age
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
        logIn("tester", "secret123");

        // the message centre (the account page's message row opens it) opens the screen from its New friends row
        com.obmelin.account.MsgActivity centre = Robolectric.buildActivity(com.obmelin.account.MsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.obmelin.account.MsgActivity.class)).setup().get();
        View newFriendsRow = await(() -> centre.findViewById(R.id.ll_comment_to_me));
        assertNotNull("the message centre lists its rows", newFriendsRow);
        assertTrue("the New friends row is drawn", Screens.tap(newFriendsRow));
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(NewFriendsActivity.class.getName(), next.getComponent().getClassName());
        NewFriendsActivity screen = Robolectric.buildActivity(NewFriendsActivity.class, next).setup().get();
        // the new fans and the recommended friends arrive in either order; the fans' section comes first
        String fans = screen.getString(R.string.new_friends_section_fans);
        assertNotNull("the new fans are listed", await(() -> screen.adapter.getCount() > 0 && fans.equals(((TextView)
                screen.adapter.getHeaderView(0, null, null).findViewById(R.id.text)).getText().toString()) ? screen : null));
        View row = screen.adapter.getView(0, null, null);
        assertEquals("Player Two", ((TextView) row.findViewById(R.id.comment_personal_adapter_id)).getText().toString());
        assertEquals(1, screen.adapter.getCount());
    }

    private static void logIn(String account, String password) throws InterruptedException {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, account, password);
        assertNotNull("logged in as " + account, await(() -> login.isFinishing() && AccountManager.loggedIn
                && AccountManager.getUserMid() == ("tester".equals(account) ? 9001L : 9002L) ? login : null));
    }
}
