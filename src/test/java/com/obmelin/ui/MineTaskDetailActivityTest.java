package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obmelin.R;
import com.obmelin.account.LoginActivityTest;
import app.account.AccountManager;
import com.obmelin.account.LoginActivity;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import app.geetest.UiHelper;

/** A mission's detail (opened as the task centre opens it) shows the server's mission in its header and its games on the first tab page. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h780dp")
public class MineTaskDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void missionPagesAreDrawnWithTheirHeight() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openMission(host, "804", null);
        MineTaskDetailActivity detail = Robolectric.buildActivity(MineTaskDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        View page = await(() -> pager.getChildCount() > 0 && pager.getChildAt(0).getHeight() > 0 ? pager.getChildAt(0) : null);
        assertNotNull("the mission's first tab page is drawn", page);

        // the server's detail fills the header and lists the mission's games on the first page
        assertNotNull("the header shows the mission", await(() -> "Share the app with a friend"
                .equals(detail.descriptionView.getText().toString()) ? detail.descriptionView : null));
        assertTrue(detail.rewardsView.getText().toString(), detail.rewardsView.getText().toString().contains("+ 10"));
        View game = await(() -> shown(page, "Sky Runner"));
        assertNotNull("the first page lists the mission's game", game);
        assertTrue("the game's row is drawn", ((View) game.getParent()).getHeight() > 0);
        // the header draws the title, the description and Accept, in that order, above the tabs, all on the screen
        int[] y = new int[4];
        View[] order = {detail.titleView, detail.descriptionView, detail.actionButton, detail.indicator};
        for (int i = 0; i < order.length; i++) {
            assertTrue("drawn whole: " + order[i], com.obmelin.testing.Screens.whole(order[i]));
            int[] at = new int[2];
            order[i].getLocationInWindow(at);
            y[i] = at[1];
            assertTrue("drawn below the one before: " + order[i], i == 0 || y[i] >= y[i - 1] + order[i - 1].getHeight());
        }
        // once logged in, Accept, touched where it is drawn, accepts the mission
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.loggedIn ? login : null));
        assertTrue("Accept is drawn", "Accept".equals(detail.actionButton.getText().toString()) && com.obmelin.testing.Screens.tap(detail.actionButton));
        assertNotNull("the mission is accepted", await(() -> "Accepted".equals(detail.actionButton.getText().toString()) ? detail : null));
        // the back picture is touched where it is drawn and leaves the mission
        assertTrue("the back button is drawn", com.obmelin.testing.Screens.tap(detail.findViewById(R.id.back_icon)));
        assertTrue(detail.isFinishing());
    }

    private static View shown(View v, String text) {
        if (v instanceof TextView && v.getHeight() > 0 && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
