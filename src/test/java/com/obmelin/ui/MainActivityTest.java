package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.widget.item.ResListItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import app.ui.fragment.RankFragment;
import app.ui.fragment.ResourceFilterFragment;

/** The main screen's home, games and categories tabs show the modules and games the API server stand-in computed. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void homeTabShowsTheServersModulesAndTheirGames() throws Exception {
        // as FirstActivity.enterApp starts it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();

        List<String> shown = await(() -> {
            List<String> texts = Texts.of(activity.getWindow().getDecorView());
            return texts.contains("Hot this week") && texts.contains("Sky Runner") ? texts : null;
        });
        System.out.println("MainActivity home tab shows: " + shown);
        assertNotNull("the home tab shows the server's first module and its first game", shown);
        assertTrue(activity.currentFragment == activity.indexFragment);
    }

    @Test
    public void homeTabsCategoryTileListsTheCategorysGames() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        View tile = await(() -> Texts.tapped(activity.getWindow().getDecorView(), "Action"));
        assertNotNull("the home tab shows the Action tile", tile);
        tile.performClick();

        Intent list = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SimpleListActivity screen = Robolectric.buildActivity(SimpleListActivity.class, list).setup().get();
        List<String> shown = await(() -> {
            List<String> texts = Texts.of(screen.getWindow().getDecorView());
            return texts.contains("Robot Brawl") && texts.contains("Jungle Jump") ? texts : null;
        });
        assertNotNull("the tile's list shows the category's games", shown);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void gamesTabShowsEachModuleWithItsGames() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        activity.findViewById(R.id.tab1).performClick();

        List<String> rows = await(() -> {
            List<String> names = Texts.rowNames(activity.gamesFragment.getView());
            return names.containsAll(List.of("Sky Runner", "Turbo Lane", "Ninja Dash")) ? names : null;
        });
        System.out.println("MainActivity games tab rows: " + rows);
        assertNotNull("the games tab draws the first module's games as rows", rows);
        assertTrue(Texts.of(activity.gamesFragment.getView()).contains("Hot this week"));

        View page = activity.gamesFragment.getView();
        View name = Screens.withText(page, "Sky Runner");
        assertTrue("a module's game name is drawn", name.getWidth() > 0 && name.getHeight() > 0);
        View toolbar = page.findViewById(R.id.gc_toolbar);
        TextView search = toolbar.findViewById(R.id.SearchView);
        assertTrue("the toolbar's search box is drawn", search.getWidth() > 0 && search.getHeight() > 0);

        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        assertTrue("the search box is touched where it is drawn", Screens.tap(search));
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("touching the search box opens search", opened);
        assertEquals(SearchActivityNew.class.getName(), opened.getComponent().getClassName());

        View scan = Screens.withText(toolbar, "Scan");
        assertTrue("Scan is touched where it is drawn", Screens.tap(scan));
        opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("touching Scan opens the scanner", opened);
        assertEquals(CaptureActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void homeTabsGameCardDrawsItsIconAtIconSizeAndItsName() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();

        // a module's game card once its icon has loaded from the stand-in
        View card = await(() -> {
            View name = Screens.withText(activity.indexFragment.getView(), "Sky Runner");
            if (name == null || name.getId() != R.id.game_name) {
                return null;
            }
            View row = (View) name.getParent();
            ImageView icon = row.findViewById(R.id.game_icon);
            return icon != null && icon.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable ? row : null;
        });
        assertNotNull("the home tab draws Sky Runner's card with its icon", card);
        // the next frames lay the card out around its loaded icon
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View icon = card.findViewById(R.id.game_icon);
        int size = Math.round(48 * icon.getResources().getDisplayMetrics().density);
        assertEquals("the icon is drawn at icon size", size, icon.getWidth());
        assertEquals(size, icon.getHeight());
        View name = card.findViewById(R.id.game_name);
        assertTrue("the name is drawn", name.getWidth() > 0 && name.getHeight() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void homeTabsFirstModulesFirstCardIsOnTheFirstScreenAndOpensItsGame() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();

        // "Hot this week"'s first card, on the Featured tab as it opens (not scrolled)
        View card = await(() -> {
            View title = Screens.withText(activity.indexFragment.getView(), "Hot this week");
            androidx.recyclerview.widget.RecyclerView games = title == null ? null
                    : ((View) title.getParent().getParent()).findViewById(R.id.resources);
            return games == null || games.getChildCount() == 0 ? null : games.getChildAt(0);
        });
        assertNotNull("the home tab draws Hot this week's games", card);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TextView name = card.findViewById(R.id.game_name);
        assertEquals("Sky Runner", name.getText().toString());
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        for (View drawn : new View[] {card.findViewById(R.id.game_icon), name}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            boolean visible = drawn.getGlobalVisibleRect(seen);
            System.out.println("first card's " + drawn.getClass().getSimpleName() + " drawn at " + seen + " on a screen " + screenHeight + " px high");
            assertTrue("the card's icon and name are drawn whole on the first screen",
                    visible && seen.height() == drawn.getHeight() && seen.bottom <= screenHeight);
        }
        assertTrue("the card holds its icon and lines, not a screen's height", card.getHeight() < screenHeight / 4);

        android.app.Application app = RuntimeEnvironment.getApplication();
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // drop what the home tab started on its own
        }
        assertTrue("the card is touched where drawn", Screens.tap(name));
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("touching the card opens its game", opened);
        assertEquals(ResDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1001L, opened.getLongExtra("id", -1));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void startUpScanOfAnOldGameNotifiesItsUpdate() throws Exception {
        // Sky Runner 0.5 is installed; the catalogue has 1.0
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "example.game.skyrunner";
        info.versionCode = 5;
        info.versionName = "0.5";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Sky Runner";
        info.applicationInfo.sourceDir = new java.io.File(app.getFilesDir(), "skyrunner.apk").getPath();
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);

        // the main screen scans the installed apps once it has the focus and asks the game host about them
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().windowFocusChanged(true);
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification notice = await(() -> Shadows.shadowOf(nm).getNotification(20120825));
        assertNotNull("the start-up scan notifies the update", notice);

        android.widget.FrameLayout shade = new android.widget.FrameLayout(app);
        View content = notice.contentView.apply(app, shade);
        shade.addView(content);
        shade.measure(View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shade.layout(0, 0, shade.getMeasuredWidth(), shade.getMeasuredHeight());
        TextView count = content.findViewById(R.id.text);
        assertEquals("1 updates", count.getText().toString());
        assertTrue("the count is drawn", count.getWidth() > 0 && count.getHeight() > 0);
        Intent opens = Shadows.shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("the notice opens the Updates tab", ManageActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1, opens.getIntExtra("TURN_TO_PAGER_POSITION", -1));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void homeTabsBannerAndTopicCardShowTheirPictures() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();

        // the banner at the top of the home tab once its picture has loaded from the stand-in
        View picture = await(() -> {
            com.obmelin.ui.widget.IndexBannerView banner = activity.indexFragment.getView() == null ? null
                    : Screens.shownOf(activity.indexFragment.getView(), com.obmelin.ui.widget.IndexBannerView.class);
            ImageView image = banner == null ? null : banner.findViewById(R.id.categoryIcon);
            return image != null && image.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable ? image : null;
        });
        assertNotNull("the home tab's banner shows its picture", picture);
        int screenWidth = activity.getWindow().getDecorView().getWidth();
        System.out.println("banner picture drawn " + picture.getWidth() + "x" + picture.getHeight() + " on a screen " + screenWidth + " px wide");
        assertTrue("the picture is drawn page-wide", picture.isShown() && picture.getWidth() >= screenWidth * 9 / 10);
        assertTrue("the picture is drawn banner-high", picture.getHeight() >= screenWidth / 4 && picture.getHeight() < picture.getWidth());

        // a tap on the banner opens its game (the first banner: Sky Runner, 1001)
        android.app.Application app = RuntimeEnvironment.getApplication();
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // drop what the home tab started on its own
        }
        assertTrue("the banner is touched where drawn", Screens.tap(picture));
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("a tap on the banner opens its game", opened);
        assertEquals(ResDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1001L, opened.getLongExtra("id", -1));

        // further down, a topic's card shows the topic's picture
        androidx.recyclerview.widget.RecyclerView list = Screens.shownOf(activity.indexFragment.getView(),
                androidx.recyclerview.widget.RecyclerView.class);
        View topic = await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView image = list.getChildAt(i).findViewById(R.id.bg_image);
                if (image != null && image.isShown() && image.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable) {
                    return image;
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
            return null;
        });
        assertNotNull("a topic's card shows its picture", topic);
        assertTrue("the topic's picture is drawn", topic.getWidth() > 0 && topic.getHeight() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void homeTabsCardModulesDrawTheirTitleOverTheirGamesAndOpenAGame() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        androidx.recyclerview.widget.RecyclerView list = await(() -> activity.indexFragment.getView() == null
                || Screens.withText(activity.indexFragment.getView(), "Hot this week") == null ? null
                : Screens.shownOf(activity.indexFragment.getView(), androidx.recyclerview.widget.RecyclerView.class));
        assertNotNull("the home tab lists its modules", list);
        int screenHeight = activity.getWindow().getDecorView().getHeight();

        // the card modules (type 2) further down, each scrolled to the top of the list
        String[][] modules = {{"Brain teasers", "Block Garden", "Color Flow"}, {"Speed and cars", "Turbo Lane", "Drift King"}};
        for (String[] module : modules) {
            View row = await(() -> {
                View title = Screens.withText(list, module[0]);
                if (title == null) {
                    list.scrollBy(0, list.getHeight() / 3);
                    return null;
                }
                View r = title;
                while (r.getParent() != list) {
                    r = (View) r.getParent();
                }
                list.scrollBy(0, r.getTop());
                androidx.recyclerview.widget.RecyclerView games = r.findViewById(R.id.visit_recommend);
                return games.getChildCount() >= 2 ? r : null;
            });
            assertNotNull("the home tab draws " + module[0] + " with its games", row);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            androidx.recyclerview.widget.RecyclerView games = row.findViewById(R.id.visit_recommend);
            View title = Screens.withText(row, module[0]);
            TextView first = games.getChildAt(0).findViewById(R.id.game_name);
            TextView second = games.getChildAt(1).findViewById(R.id.game_name);
            assertEquals(module[1], first.getText().toString());
            assertEquals(module[2], second.getText().toString());
            List<android.graphics.Rect> seen = new ArrayList<>();
            for (View drawn : new View[] {title, games.getChildAt(0).findViewById(R.id.game_icon), first, second}) {
                android.graphics.Rect at = new android.graphics.Rect();
                boolean visible = drawn.getGlobalVisibleRect(at);
                System.out.println(module[0] + "'s " + drawn.getClass().getSimpleName() + " drawn at " + at + ", row " + row.getHeight() + " px high");
                assertTrue("the module's title, icon and names are drawn whole", visible && at.width() == drawn.getWidth()
                        && at.height() == drawn.getHeight() && at.width() > 0 && at.height() > 0);
                for (android.graphics.Rect other : seen) {
                    assertTrue("drawn apart", !android.graphics.Rect.intersects(at, other));
                }
                seen.add(at);
            }
            assertTrue("the title is over the games", seen.get(0).bottom <= seen.get(1).top);
            assertTrue("the module holds its title and games, not a screen's height", row.getHeight() < screenHeight / 3);
            if (module == modules[0]) {
                // its first card, touched where drawn, opens its game (Block Garden, 1002)
                android.app.Application app = RuntimeEnvironment.getApplication();
                while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
                    // drop what the home tab started on its own
                }
                assertTrue("the card is touched where drawn", Screens.tap(games.getChildAt(0).findViewById(R.id.game_icon)));
                Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
                assertNotNull("touching the card opens its game", opened);
                assertEquals(ResDetailActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(1002L, opened.getLongExtra("id", -1));
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void categoriesTabsCategoriesShowsTheFilterRankingsTheRankingsAndBackClosesTheSortPopup() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertTrue("the Categories tab is touched where it is drawn", Screens.tap(activity.findViewById(R.id.tab2)));
        View tab = activity.categoryFragment.getView();
        ViewPager pager = tab.findViewById(R.id.category_rank_pager);

        // Rankings touched: the rankings are drawn with their first game, the filter is not
        assertTrue(Screens.tap(Screens.withText(tab, "Rankings")));
        slide(pager);
        RankFragment rank = await(() -> {
            RankFragment f = find(activity.categoryFragment.getChildFragmentManager(), RankFragment.class);
            return f != null && drawn(Screens.withText(f.getView(), "Empire Ages")) ? f : null;
        });
        assertNotNull("Rankings shows the rankings", rank);
        ResourceFilterFragment filter = find(activity.categoryFragment.getChildFragmentManager(), ResourceFilterFragment.class);
        assertFalse("the filter is not drawn", drawn(filter.sortTab));

        // Categories touched: the filter is drawn with its games, the rankings are not
        assertTrue(Screens.tap(Screens.withText(tab, "Categories")));
        slide(pager);
        assertNotNull("Categories shows the filter", await(() -> drawn(filter.sortTab) && filter.resultFragment != null
                && filter.resultFragment.adapter != null && filter.resultFragment.adapter.getDataCount() > 0 ? filter : null));
        assertFalse("the rankings are not drawn", drawn(rank.getView()));

        // the sort popup opened where its tab is drawn; Back closes it and the tab stays
        assertTrue(Screens.tap(filter.sortTab));
        assertNotNull("the sort popup is drawn", await(() -> drawn(Screens.withText(filter.popupView, "Best rated")) ? filter : null));
        activity.onBackPressed();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("Back closes the popup", filter.popupView.getParent());
        assertTrue("the categories tab stays", activity.currentFragment == activity.categoryFragment && drawn(filter.sortTab));
    }

    /** Ends a pager's slide (no frames are drawn here to run it). */
    private static void slide(ViewPager pager) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
    }

    /** Shown with an area on the screen (a pager's page off the screen has none). */
    private static boolean drawn(View v) {
        Rect r = new Rect();
        return v != null && v.isShown() && v.getGlobalVisibleRect(r) && !r.isEmpty();
    }

    /** The first added fragment of type under fm, depth first. */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static final class Texts {
        /** The names drawn by the game rows (ResListItem) under a view, in tree order. */
        static List<String> rowNames(View root) {
            List<String> out = new ArrayList<>();
            if (root instanceof ResListItem) {
                out.add(((ResListItem) root).name.getText().toString());
            } else if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.addAll(rowNames(((ViewGroup) root).getChildAt(i)));
                }
            }
            return out;
        }

        /** The shown view with a click listener whose text is text. */
        static View tapped(View v, String text) {
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = tapped(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** The texts of the shown TextViews under a view, in tree order. */
        static List<String> of(View root) {
            List<String> out = new ArrayList<>();
            collect(root, out);
            return out;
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
