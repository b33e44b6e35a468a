package app.ui.fragment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** The ranking list of the main screen's category tab pages through the server's games by pn/ps. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RankFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void scrollingToTheEndAppendsTheSecondPageWithoutDuplicates() throws Exception {
        // the category tab, as MainActivity.handleTurnToIntent opens it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("TURN_TO_PRIMARY_POSITION", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();

        RankFragment rank = await(() -> {
            RankFragment f = Fragments.find(activity.getSupportFragmentManager(), RankFragment.class);
            return f != null && f.adapter != null && f.adapter.getDataCount() > 0 ? f : null;
        });
        assertNotNull("the ranking list shows the first page", rank);
        List<String> first = Fragments.names(rank.adapter.items);
        System.out.println("RankFragment page 1: " + first);
        assertEquals(20, first.size());
        assertEquals("Empire Ages", first.get(0)); // the Hot tab: the most downloaded first

        rank.listLayout.getRecyclerView().scrollToPosition(rank.adapter.getItemCount() - 1);
        List<String> both = await(() -> rank.adapter.getDataCount() > 20 ? Fragments.names(rank.adapter.items) : null);
        System.out.println("RankFragment after scrolling to the end: " + both);
        assertNotNull("scrolling to the end loads page 2", both);
        assertEquals(first, both.subList(0, 20));
        assertEquals(List.of("Bubble Pop", "Star Blaster"), both.subList(20, both.size()));
        assertEquals(both.size(), new LinkedHashSet<>(both).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void hotTabListsTheMostDownloadedUnderHottestAndNewTabTheNewestUnderNewest() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("the Categories tab is touched where it is drawn", Screens.tap(activity.findViewById(R.id.tab2)));
        assertTrue("Rankings is touched where it is drawn", Screens.tap(Screens.withText(activity.categoryFragment.getView(), "Rankings")));
        slide(activity.findViewById(R.id.category_rank_pager));
        TabsFragment tabs = Fragments.find(activity.categoryFragment.getChildFragmentManager(), TabsFragment.class);
        assertNotNull("Hot: the most downloaded first, under Hottest", await(() -> firstDrawn(tabs, 1, "Hottest", "Empire Ages")));

        assertTrue("New is touched where it is drawn", Screens.tap(Screens.withText(tabs.filterGroup, "New")));
        slide(tabs.viewPager);
        assertNotNull("New: the newest first, under Newest", await(() -> firstDrawn(tabs, 2, "Newest", "Sky Runner")));
    }

    /** The ranking page of the type when it draws the header and, first in its list, the game. */
    private static Boolean firstDrawn(TabsFragment tabs, int type, String header, String game) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof RankFragment && f.getArguments().getInt("type") == type && ((RankFragment) f).adapter != null
                    && ((RankFragment) f).adapter.getDataCount() > 0) {
                View page = f.getView();
                boolean first = game.equals(((ResourceTO) ((RankFragment) f).adapter.items.get(0)).getName());
                return first && Screens.whole(Screens.withText(page, header)) && Screens.whole(Screens.withText(page, game)) ? true : null;
            }
        }
        return null;
    }

    /** Ends a pager's slide (no frames are drawn here to run it). */
    private static void slide(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
    }

    private static final class Fragments {
        static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
            for (Fragment f : fm.getFragments()) {
                if (type.isInstance(f) && f.isAdded()) {
                    return type.cast(f);
                }
                T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
                if (inner != null) {
                    return inner;
                }
            }
            return null;
        }

        static List<String> names(List<?> items) {
            List<String> out = new ArrayList<>();
            for (Object o : items) {
                out.add(((ResourceTO) o).getName());
            }
            return out;
        }
    }
}
