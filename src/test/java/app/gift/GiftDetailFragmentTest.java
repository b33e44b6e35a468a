package app.gift;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obmelin.gift.ChannelGiftFragment;
import com.obmelin.gift.GiftActivity;
import com.obmelin.gift.GiftDetailActivity;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.SimpleFragmentActivity;
import com.obmelin.ui.widget.GiftBar;
import com.obmelin.ui.widget.item.GiftItem;
import com.obmelin.ui.widget.item.NgCommonItem;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.util.Navigator;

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

import java.time.Duration;

/** A game's gifts page (GiftDetailFragment), opened from the gift centre's bar of games, on a phone. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h780dp")
public class GiftDetailFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void aGiftRowDrawsItsNameAboveItsDescriptionAndATouchOpensTheGift() throws Exception {
        // the game's row is added above the gifts when its detail comes: the rows are looked at once it is in place
        SimpleFragmentActivity page = openWithGamesRow();
        GiftItem row = await(() -> {
            GiftItem item = Screens.shownOf(page.getWindow().getDecorView(), GiftItem.class);
            return item != null && item.getHeight() > 0 && item.descView.length() > 0 ? item : null;
        });
        assertNotNull("the game's gifts are listed", row);
        View name = row.itemNameView, desc = row.descView;
        assertTrue("the name and description are drawn with height: " + name.getHeight() + ", " + desc.getHeight(),
                name.isShown() && name.getHeight() > 0 && desc.isShown() && desc.getHeight() > 0);
        int[] nameAt = new int[2], descAt = new int[2];
        name.getLocationInWindow(nameAt);
        desc.getLocationInWindow(descAt);
        assertTrue("the description is drawn below the name: " + nameAt[1] + "+" + name.getHeight() + " > " + descAt[1],
                descAt[1] >= nameAt[1] + name.getHeight());

        assertTrue("the row is touched where it is drawn", Screens.tap(row));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("the touch opens the gift", opened);
        assertEquals(GiftDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(701L, opened.getLongExtra("id", 0));
    }

    @Test
    public void theGamesRowAtopItsGiftsDrawsItsWordsApartAndATouchOpensTheGame() throws Exception {
        SimpleFragmentActivity page = openWithGamesRow();
        NgCommonItem game = Screens.shownOf(page.getWindow().getDecorView(), NgCommonItem.class);
        Screens.apart(game.iconView, game.nameView);
        Screens.apart(game.nameView, game.categoryView);
        Screens.apart(game.categoryView, game.outlineView);
        Screens.apart(game.nameView, game.getListBtn());

        assertTrue("the row is touched where its name is drawn", Screens.tap(game.nameView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("the touch opens the game", opened);
        assertEquals(ResDetailActivity.class.getName(), opened.getComponent().getClassName());
    }


    @Test
    public void theOlderGamesGiftsPageWhoseGameCameWhileHiddenOpensTheGiftOfItsFirstRow() throws Exception {
        // the older page of a game's gifts as the older gift centre opens it, with the game's row asked for
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putLong("id", 1001);
        args.putBoolean("hasTitle", true);
        Navigator.openFragment(host, "Sky Runner gifts", ChannelGiftFragment.class.getName(), args);
        ActivityController<SimpleFragmentActivity> page = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(host).getNextStartedActivity());
        // created and started but not shown: the game's detail and the gifts come while the page is hidden, so no game row is added
        page.create().start();
        ListView list = ((ChannelGiftFragment) page.get().fragment).getListView();
        assertNotNull("the gifts are loaded", await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2 ? true : null));
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        page.postCreate(null).resume().visible();

        GiftItem first = await(() -> {
            GiftItem item = Screens.shownOf(page.get().getWindow().getDecorView(), GiftItem.class);
            return item != null && item.getHeight() > 0 ? item : null;
        });
        assertNotNull("the first gift's row is drawn", first);
        assertTrue("the row is touched where it is drawn", Screens.tap(first));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(page.get()).getNextStartedActivity();
        assertNotNull("the touch opens the gift", opened);
        assertEquals(GiftDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * The first game's gifts page with the game's row atop its gifts. ResourceDetailCallback adds the row only when the
     * game's detail arrives with the page on the screen (isVisible); the loopback server can answer before the page is
     * shown, then the page is opened again.
     */
    private static SimpleFragmentActivity openWithGamesRow() throws Exception {
        for (int i = 0; i < 3; i++) {
            SimpleFragmentActivity opened = openFirstGamesGifts();
            assertNotNull("the game's gifts are listed", await(() -> Screens.shownOf(opened.getWindow().getDecorView(), GiftItem.class)));
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                NgCommonItem item = Screens.shownOf(opened.getWindow().getDecorView(), NgCommonItem.class);
                if (item != null && item.getHeight() > 0 && item.outlineView.length() > 0) {
                    return opened;
                }
            }
        }
        throw new AssertionError("the game's row heads its gifts");
    }

    /** A game's gifts page as the gift centre's bar opens it for its first game (with the game's row atop). */
    private static SimpleFragmentActivity openFirstGamesGifts() throws Exception {
        Intent centre = new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class);
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, centre).setup().get();
        GiftBar bar = await(() -> Screens.shownOf(gifts.getWindow().getDecorView(), GiftBar.class));
        assertNotNull("the gift centre shows its bar of games", bar);
        assertTrue("the bar's first game is touched where it is drawn", await(() -> Screens.tap(bar.itemViews[0]) ? true : null));
        return Robolectric.buildActivity(SimpleFragmentActivity.class, shadowOf(gifts).getNextStartedActivity()).setup().get();
    }
}
