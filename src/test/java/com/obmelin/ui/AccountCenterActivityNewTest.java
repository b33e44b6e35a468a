package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.obmelin.data.api.to.ResourceTO;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import app.backup.task.ResourceUtil;
import app.data.ResourceCache;
import app.geetest.UiHelper;

/** The account page (UiHelper.openAccountPage) of a logged-in user offers the share-the-app mission with its reward and shows the games the user installed. */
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
        AccountCenterActivityNew page = open();

        String wanted = "+ " + UiHelper.getRewardText(page, "SCORE", "10");
        assertEquals(wanted, await(() -> wanted.equals(page.missionItem.contentView.getText().toString()) ? wanted : null));
    }

    @Test
    public void gamesTheSyncReportedShowAsTheUsersGames() throws Exception {
        logIn();
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "example.game.blockgarden";
        info.versionCode = 11;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResourceUtil.syncResourcesFromNet(app, true); // what the manage screen's refresh runs
        assertNotNull("the sync is answered", await(() -> ResourceCache.queryAllResources(app).isEmpty() ? null : true));

        AccountCenterActivityNew page = open();
        assertNotNull("the user's games are shown", await(() -> page.recommendLayout.getChildCount() == 1 ? true : null));
        assertEquals(Long.valueOf(1002L), ((ResourceTO) page.recommendLayout.getChildAt(0).getTag()).getId());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void pageDrawsTheUserAndItsEntriesOpenTheirScreens() throws Exception {
        AccountCenterActivityNew page = open();

        android.widget.TextView name = page.findViewById(com.obmelin.R.id.nickNameTV);
        assertEquals("Tester", await(() -> "Tester".equals(name.getText().toString()) ? "Tester" : null));
        assertTrue("the name is drawn", name.isShown() && name.getWidth() > 0 && name.getHeight() > 0);
        assertTrue("the avatar is drawn", page.avatarView.getWidth() > 0 && page.avatarView.getHeight() > 0);
        android.view.View favorites = Screens.withText(page.getWindow().getDecorView(), page.getString(com.obmelin.R.string.my_favorite_title));
        assertNotNull("the favorites entry is shown", favorites);
        app.ui.AppUtils.lastClickTime = 0;
        assertTrue("the favorites entry is drawn", Screens.tap(favorites));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(com.obmelin.account.center.MyFavoriteActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void logIn() throws Exception {
        if (app.account.AccountManager.currentUser == null) {
            LoginActivity login = LoginActivityTest.Login.open();
            LoginActivityTest.Login.submit(login, "tester", "secret123");
            assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        }
    }

    /** The account page as UiHelper.openAccountPage opens it for the logged-in tester. */
    private static AccountCenterActivityNew open() throws Exception {
        logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openAccountPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AccountCenterActivityNew.class, intent).setup().get();
    }
}
