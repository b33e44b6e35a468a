package com.obmelin.gift;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.gift.GiftDetailFragment;

import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.widget.GiftBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** The gift centre (GiftActivity) on a phone: its front tab's gift bars, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h780dp")
public class GiftActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /** Opens the gift centre with the Intent the app's gift entries send. */
    private static GiftActivity open() {
        UiHelper.openGiftActivity(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
    }

    private static boolean drawn(View v) {
        return v != null && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
    }

    @Test
    public void giftBarsDrawTheirGamesAndATouchedGameOpensItsGifts() throws Exception {
        GiftActivity gifts = open();
        View root = gifts.getWindow().getDecorView();
        View hot = await(() -> Screens.withText(root, "Hot gifts"));
        assertNotNull("the front tab shows the hot gifts bar", hot);
        View bar0 = hot;
        while (!(bar0 instanceof GiftBar)) {
            bar0 = (View) bar0.getParent();
        }
        GiftBar bar = (GiftBar) bar0;
        assertTrue("the bar's title is drawn: " + hot.getWidth() + "x" + hot.getHeight(), drawn(hot));
        TextView name = bar.itemNames[0], count = bar.itemCounts[0];
        assertEquals("Sky Runner", name.getText().toString());
        assertTrue("the first game's name and gift count are drawn: " + name.getWidth() + "x" + name.getHeight() + ", "
                + count.getWidth() + "x" + count.getHeight(), drawn(name) && drawn(count) && drawn(bar.itemIcons[0]));
        View today = Screens.withText(root, "Opened today");
        assertTrue("the bar of games opened today and its rows are drawn", drawn(today)
                && drawn(Screens.withText(root, "Empire Ages")));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue("the first game is touched where it is drawn", Screens.tap(bar.itemViews[0]));
        Intent opened = shadowOf(gifts).getNextStartedActivity();
        assertNotNull("touching a game opens its gifts", opened);
        assertEquals(GiftDetailFragment.class.getName(), opened.getStringExtra("fragmentName"));
        assertEquals(1001L, opened.getLongExtra("id", 0));
    }

    @Test
    public void tabsDrawOnlyTheirTitlesAndATouchedTabShowsItsPage() throws Exception {
        GiftActivity gifts = open();
        ViewGroup tabs = (ViewGroup) gifts.getTabIndicator().getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // what a tab shows is drawn: its title, and no empty or 0 px text beside it (no tab here has a count)
            for (String text : Screens.texts(tab)) {
                View shown = Screens.withText(tab, text);
                assertTrue("tab " + i + " shows '" + text + "' drawn " + (shown == null ? "" : shown.getWidth() + "x"
                        + shown.getHeight()), shown == null || (!text.isEmpty() && drawn(shown)));
            }
        }
        View byGame = Screens.withText(tabs, gifts.getString(com.obmelin.R.string.highlight_gift));
        assertTrue("the second tab's title is drawn", drawn(byGame));
        assertTrue("the second tab is touched where it is drawn", Screens.tap(tabs.getChildAt(1)));
        assertEquals(1, gifts.viewPager.getCurrentItem());
    }

    @Test
    public void theSearchBoxIsOneLineAndItsSearchButtonSearchesTheTypedGamesGifts() throws Exception {
        GiftActivity gifts = open();
        com.obmelin.ui.widget.SearchEdit search = await(() -> {
            com.obmelin.ui.widget.SearchEdit box = gifts.findViewById(com.obmelin.R.id.pe);
            return box != null && drawn(box) ? box : null;
        });
        assertNotNull("the front tab draws its search box", search);
        View input = search.searchInput;
        android.widget.Button submit = search.submitBtn;
        assertTrue("the search button is drawn with a word: '" + submit.getText() + "' " + submit.getWidth() + "x" + submit.getHeight(),
                drawn(submit) && submit.getText().toString().trim().length() > 0);
        assertTrue("the box is one line as high as its field and button: " + search.getHeight() + " px",
                drawn(input) && search.getHeight() <= Math.max(input.getHeight(), submit.getHeight()));

        search.searchInput.setText("Sky Runner");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue("the search button is touched where it is drawn", Screens.tap(submit));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("touching it opens the gift search", opened);
        assertEquals(app.gift.GiftSearchFragment.class.getName(), opened.getStringExtra("fragmentName"));
        assertEquals("Sky Runner", opened.getStringExtra("key"));
        com.obmelin.ui.SimpleFragmentActivity found = Robolectric.buildActivity(com.obmelin.ui.SimpleFragmentActivity.class, opened).setup().get();
        View results = found.getWindow().getDecorView();
        View game = await(() -> {
            View shown = Screens.withText(results, "Sky Runner starter pack");
            return drawn(shown) ? shown : null;
        });
        System.out.println("gift search for Sky Runner shows: " + Screens.texts(results));
        assertNotNull("the search shows the game's gifts", game);
    }

    @Test
    public void theRecommendedGiftListShowsAFailedLoadAndItsReloadListsTheGifts() throws Exception {
        // the old gift centre's recommended bar opens this list with its More link; its first request fails
        ApiServer.jobs().failNext.add("netgame/rank");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.obmelin.util.Navigator.openFragment(host, "Recommended", GiftListFragment.class.getName(), new android.os.Bundle());
        com.obmelin.ui.SimpleFragmentActivity list = Robolectric.buildActivity(com.obmelin.ui.SimpleFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View root = list.getWindow().getDecorView();
        String message = "Loading failed. Tap reload to try again.";
        View failed = await(() -> drawn(Screens.withText(root, message)) ? Screens.withText(root, message) : null);
        System.out.println("the failed recommended list shows: " + Screens.texts(root));
        assertNotNull("the failed load is drawn", failed);
        View reload = Screens.withText(root, "Reload");
        assertTrue("its Reload button is touched where it is drawn", drawn(reload) && Screens.tap(reload));
        View gift = await(() -> drawn(Screens.withText(root, "Empire Ages builder pack")) ? Screens.withText(root, "Empire Ages builder pack") : null);
        System.out.println("the reloaded recommended list shows: " + Screens.texts(root));
        assertNotNull("the reload lists the gifts", gift);
    }
}
