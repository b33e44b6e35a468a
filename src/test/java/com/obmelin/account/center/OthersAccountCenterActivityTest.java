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

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void otherUsersCentreCountsTheirCommentsAndPosts() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openAccountCenter(host, 9002L, null, "Player Two");
        OthersAccountCenterActivity centre = Robolectric.buildActivity(OthersAccountCenterActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Player Two wrote 8 comments and 1 post (the catalogue)
        TextView comments = centre.findViewById(R.id.comment_num);
        TextView posts = centre.findViewById(R.id.grade_num);
        assertNotNull("the comments are counted", await(() -> "8".equals(comments.getText().toString()) ? true : null));
        assertEquals("1", posts.getText().toString());
        assertTrue("the counts are drawn", comments.isShown() && comments.getHeight() > 0 && posts.isShown() && posts.getHeight() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void otherUsersGamesRowListsTheGamesTheyInstalled() throws Exception {
        // Player Two's installed-app sync (the manage screen's refresh) reports Block Garden
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "player2", "hunter22");
        assertNotNull("logged in", await(() -> login.isFinishing() && app.account.AccountManager.getUserMid() == 9002L ? true : null));
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "example.game.blockgarden";
        info.versionCode = 11;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        app.backup.task.ResourceUtil.syncResourcesFromNet(context, true);
        assertNotNull("the sync is answered", await(() -> app.data.ResourceCache.queryAllResources(context).isEmpty() ? null : true));

        // Tester opens Player Two's centre and touches its Games row where it is drawn
        LoginActivity again = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(again, "tester", "secret123");
        assertNotNull("logged in", await(() -> again.isFinishing() && app.account.AccountManager.getUserMid() == 9001L ? true : null));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openAccountCenter(host, 9002L, null, "Player Two");
        OthersAccountCenterActivity centre = Robolectric.buildActivity(OthersAccountCenterActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView name = centre.findViewById(R.id.tv_username);
        assertNotNull("the user is loaded", await(() -> "Player Two".equals(name.getText().toString()) ? name : null));
        assertTrue("the Games row is touched where it is drawn", Screens.tap(Screens.withText(centre.findViewById(R.id.others_game), "Games")));
        Intent games = await(() -> shadowOf(centre).getNextStartedActivity());
        assertNotNull("the Games row opens the user's games", games);
        MyAppsActivity list = Robolectric.buildActivity(MyAppsActivity.class, games).setup().get();
        android.view.View row = await(() -> {
            android.view.View v = Screens.withText(list.getWindow().getDecorView(), "Block Garden");
            return v != null && v.getWidth() > 0 && v.getHeight() > 0 ? v : null;
        });
        assertNotNull("the user's installed game is drawn", row);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aProfileThatFailedToLoadStillLetsTheUserFollow() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openAccountCenter(host, 9002L, null, "Player Two");
        OthersAccountCenterActivity centre;
        // the network is down while the centre loads Player Two's profile
        ApiServer.stop();
        try {
            centre = Robolectric.buildActivity(OthersAccountCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            TextView follow = centre.findViewById(R.id.user_center_follow);
            assertNotNull("the Follow button is drawn again", await(() -> follow.isShown() ? follow : null));
        } finally {
            ApiServer.start(80, 443);
        }
        LoginActivity again = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(again, "tester", "secret123");
        assertNotNull("logged in", await(() -> again.isFinishing() ? true : null));
        TextView follow = centre.findViewById(R.id.user_center_follow);
        assertTrue("Follow is touched where it is drawn", Screens.tap(follow));
        assertNotNull("Player Two is followed", await(() -> "Following".equals(follow.getText().toString()) ? follow : null));
    }
}
