package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obmelin.stub.apiserver.ApiServer;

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

import app.geetest.UiHelper;
import app.ui.fragment.ActionCenterFragment;

/** The activity centre opens on its ongoing tab; the ongoing and ended tabs list the server's activities of that status. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ActionCenterActivityTest {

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
    public void statusTabsListTheServersActivitiesOfThatStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openActivityList(app);
        Intent start = shadowOf(app).getNextStartedActivity();
        ActionCenterActivity centre = Robolectric.buildActivity(ActionCenterActivity.class, start).setup().get();
        assertEquals(1, centre.viewPager.getCurrentItem());

        List<String> ongoing = await(() -> Texts.ofTab(centre, 1, "Castle Keep guild week"));
        List<String> ended = await(() -> Texts.ofTab(centre, 2, "Turbo Lane summer cup"));
        System.out.println("Ongoing tab shows: " + ongoing + " | ended tab shows: " + ended);
        assertTrue(ongoing.contains("Sky Runner speed contest"));
        assertFalse(ongoing.contains("Turbo Lane summer cup"));
        assertFalse(ended.contains("Sky Runner speed contest"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void anActivitysRowShowsItsPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openActivityList(app);
        ActionCenterActivity centre = Robolectric.buildActivity(ActionCenterActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().visible().get();

        // the first row of the ongoing tab shows the activity's first picture
        View picture = await(() -> {
            for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
                if (f instanceof ActionCenterFragment && ((ActionCenterFragment) f).tabPosition == 1 && f.getView() != null) {
                    android.widget.ImageView bg = f.getView().findViewById(com.obmelin.R.id.bg);
                    return bg != null && bg.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable ? bg : null;
                }
            }
            return null;
        });
        org.junit.Assert.assertNotNull("the activity's row shows its picture", picture);
        int screenWidth = centre.getWindow().getDecorView().getWidth();
        System.out.println("activity row picture drawn " + picture.getWidth() + "x" + picture.getHeight() + " on a screen " + screenWidth + " px wide");
        assertTrue("the picture is drawn as wide as its row", picture.isShown() && picture.getWidth() >= screenWidth * 9 / 10);
        assertTrue("the picture is drawn picture-high", picture.getHeight() >= screenWidth / 4 && picture.getHeight() < picture.getWidth());

        // a tap on the row opens the activity's page (the first ongoing activity: 801)
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the centre started on its own
        }
        assertTrue("the row is touched where drawn", com.obmelin.testing.Screens.tap(picture));
        Intent opened = shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertNotNull("a tap on the row opens the activity's page", opened);
        assertEquals(WebNewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.example/activity/801", opened.getStringExtra("_url"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void anActivitysRewardWithAnIconIsDrawnInTheRewardsStyle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openActivityList(app);
        ActionCenterActivity centre = Robolectric.buildActivity(ActionCenterActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().visible().get();

        // Castle Keep guild week gives a guild banner, drawn with its icon once the icon loads, and 200 coins, drawn without
        TextView[] rewards = await(() -> {
            for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
                if (f instanceof ActionCenterFragment && ((ActionCenterFragment) f).tabPosition == 1 && f.getView() != null) {
                    TextView banner = (TextView) com.obmelin.testing.Screens.withText(f.getView(), "Guild banner");
                    TextView coins = (TextView) com.obmelin.testing.Screens.withText(f.getView(), "200 coins");
                    return banner != null && coins != null && banner.getWidth() > 0 && banner.getHeight() > 0
                            && coins.getWidth() > 0 && coins.getHeight() > 0 ? new TextView[] {banner, coins} : null;
                }
            }
            return null;
        });
        org.junit.Assert.assertNotNull("both rewards are drawn", rewards);
        assertTrue("the banner is drawn with its icon", rewards[0].getCompoundDrawables()[0] != null);
        // each reward tag is drawn in the list's reward colour on the list's reward background
        for (TextView reward : rewards) {
            assertEquals(reward.getText() + "'s colour", app.getColor(com.obmelin.R.color.action_main_color), reward.getCurrentTextColor());
            assertEquals(reward.getText() + "'s background", com.obmelin.R.drawable.corner_model,
                    shadowOf(reward.getBackground()).getCreatedFromResId());
        }
    }

    private static final class Texts {
        /** The texts of the tab at position once it shows want, else null. */
        static List<String> ofTab(ActionCenterActivity centre, int position, String want) {
            for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
                if (f instanceof ActionCenterFragment && ((ActionCenterFragment) f).tabPosition == position && f.getView() != null) {
                    List<String> out = new ArrayList<>();
                    collect(f.getView(), out);
                    return out.contains(want) ? out : null;
                }
            }
            return null;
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
