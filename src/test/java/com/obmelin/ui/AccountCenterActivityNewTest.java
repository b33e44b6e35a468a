package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import app.geetest.UiHelper;

/** The account page (UiHelper.openAccountPage) of a logged-in user offers the share-the-app mission with its reward. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountCenterActivityNewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void shareMissionShowsItsReward() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openAccountPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AccountCenterActivityNew page = Robolectric.buildActivity(AccountCenterActivityNew.class, intent).setup().get();

        String wanted = "+ " + UiHelper.getRewardText(page, "SCORE", "10");
        assertEquals(wanted, await(() -> wanted.equals(page.missionItem.contentView.getText().toString()) ? wanted : null));
    }
}
