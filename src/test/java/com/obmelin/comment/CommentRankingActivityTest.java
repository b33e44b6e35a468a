package com.obmelin.comment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentGameRankTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.mgmt.apps.ResourceStatus;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.widget.item.CommentGameRankListItem;
import com.obmelin.ui.widget.item.ListBtn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import app.data.DownloadDao;
import app.download.model2.DownloadInfo;

/** The comment ranking screen's first tab: the server's comments, most liked first. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommentRankingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void mostLikedCommentsAreRankedFirst() throws Exception {
        // the Intent the home page's "comment ranking" entry starts (RecommendExpandableAdapter)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentRankingActivity.class);
        CommentRankingActivity ranking = Robolectric.buildActivity(CommentRankingActivity.class, intent).setup().get();
        List<String> shown = await(() -> {
            for (Fragment f : ranking.getSupportFragmentManager().getFragments()) {
                View list = f instanceof CommentListFragment && f.getView() != null ? f.getView().findViewById(R.id.customlist) : null;
                List<String> texts = list == null ? null : Ranking.comments((StickyListHeadersListView) list);
                if (texts != null && !texts.isEmpty()) {
                    return texts;
                }
            }
            return null;
        });
        assertNotNull("the ranking lists comments", shown);
        assertEquals(List.of("Level 12 is hard.", "Great jumps, smooth controls.", "Nice jump at 0:42.", "Best racer here."), shown);
    }

    @Test
    public void pagingShowsActiveUsers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentRankingActivity.class);
        CommentRankingActivity ranking = Robolectric.buildActivity(CommentRankingActivity.class, intent).setup().get();
        ranking.viewPager.setCurrentItem(1);
        ranking.viewPager.setCurrentItem(2);
        ranking.viewPager.setCurrentItem(1);
        List<String> users = await(() -> Ranking.texts(ranking, ActiveUserRankFragment.class));
        assertTrue("" + users, users.contains("Player Two") && users.indexOf("Player Two") < users.indexOf("Tester"));
    }

    @Test
    public void gamesTabRanksTheMostCommentedGames() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentRankingActivity.class);
        CommentRankingActivity ranking = Robolectric.buildActivity(CommentRankingActivity.class, intent).setup().get();
        ranking.viewPager.setCurrentItem(2);
        // the names the games tab's drawn rows show
        List<String> names = await(() -> {
            for (Fragment f : ranking.getSupportFragmentManager().getFragments()) {
                View list = f instanceof CommentRankFragment && f.getView() != null ? f.getView().findViewById(R.id.customlist) : null;
                android.widget.ListView rows = list == null ? null : ((StickyListHeadersListView) list).getWrappedList();
                List<String> texts = new ArrayList<>();
                for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                    if (rows.getChildAt(i).getHeight() > 0) {
                        Ranking.collect(rows.getChildAt(i), texts);
                    }
                }
                if (texts.contains("Turbo Lane")) {
                    return texts;
                }
            }
            return null;
        });
        assertNotNull("the games tab draws the commented games", names);
        assertTrue("most comments first: " + names, names.contains("Sky Runner") && names.indexOf("Sky Runner") < names.indexOf("Turbo Lane"));
        assertTrue("a game without comments is not ranked: " + names, !names.contains("Block Garden"));
    }

    @Test
    public void aRankedCommentsAuthorIsDrawnAndATouchOpensTheirPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentRankingActivity.class);
        CommentRankingActivity ranking = Robolectric.buildActivity(CommentRankingActivity.class, intent).setup().get();
        // the list's first ranked comment, drawn with its words and its author's name
        View comment = await(() -> com.obmelin.testing.Screens.withText(ranking.getWindow().getDecorView(), "Level 12 is hard."));
        assertNotNull("the ranking draws its first comment", comment);
        assertTrue("the comment is drawn", comment.getWidth() > 0 && comment.getHeight() > 0);
        View row = (View) comment.getParent().getParent();
        View author = row.findViewById(R.id.user_layout);
        TextView name = row.findViewById(R.id.user_name);
        assertEquals("Player Two", name.getText().toString());
        assertTrue("the author's name is drawn", name.getWidth() > 0 && name.getHeight() > 0);
        assertTrue("the author is touched where drawn", com.obmelin.testing.Screens.tap(author));
        Intent opened = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the author's page opens", opened);
        assertEquals(com.obmelin.account.center.OthersAccountCenterActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void updateOnAGameWhoseUpdatablePackageIsListedSecondQueuesThatPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sky Runner is installed at version 5 (the catalogue has 10), as the installed-app scan records it
        PackageInfo installed = new PackageInfo();
        installed.packageName = "example.game.skyrunner";
        installed.versionCode = 5;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        ResourceStatus.loadInstalledVersions(app);
        Intent intent = new Intent(app, CommentRankingActivity.class);
        CommentRankingActivity ranking = Robolectric.buildActivity(CommentRankingActivity.class, intent).setup().get();
        ranking.viewPager.setCurrentItem(2, false);
        StickyListHeadersListView list = await(() -> {
            for (Fragment f : ranking.getSupportFragmentManager().getFragments()) {
                View v = f instanceof CommentRankFragment && f.getView() != null ? f.getView().findViewById(R.id.customlist) : null;
                if (v != null && ((StickyListHeadersListView) v).getAdapter() != null && ((StickyListHeadersListView) v).getAdapter().getCount() > 0) {
                    return (StickyListHeadersListView) v;
                }
            }
            return null;
        });
        assertNotNull("the games tab lists games", list);
        CommentRankAdapter adapter = (CommentRankAdapter) list.getAdapter();
        CommentGameRankTO game = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("Sky Runner".equals(adapter.getItem(i).getName())) {
                game = adapter.getItem(i);
            }
        }
        assertNotNull("Sky Runner is ranked", game);
        // the game offers two APKs: first a lite build at version 1 (not installed), then the full one at 10
        PackageTO full = game.getPackages().get(0);
        full.setExtension("apk");
        PackageTO lite = new Gson().fromJson(new Gson().toJson(full), PackageTO.class);
        lite.setId(10011L);
        lite.setPackageName("example.game.skyrunner.lite");
        lite.setVersionCode(1);
        lite.setDownloadUrl("https://files.example/apk/1001-lite.apk");
        game.getPackages().add(0, lite);
        adapter.notifyDataSetChanged();
        // the game's drawn row offers its update; a touch where it is drawn queues the update
        ListBtn update = await(() -> {
            ListView rows = list.getWrappedList();
            for (int i = 0; i < rows.getChildCount(); i++) {
                CommentGameRankListItem row = Screens.shownOf(rows.getChildAt(i), CommentGameRankListItem.class);
                if (row != null && Screens.withText(row, "Sky Runner") != null) {
                    ListBtn b = row.getListButton();
                    return "Update".contentEquals(b.getText()) && Screens.whole(b) ? b : null;
                }
            }
            return null;
        });
        assertNotNull("Sky Runner's row offers its update", update);
        assertTrue("the update button is touched where it is drawn", Screens.tap(update));
        DownloadInfo queued = await(() -> DownloadDao.findAll(app).stream()
                .filter(t -> "example.game.skyrunner".equals(t.packageName)).findFirst().orElse(null));
        assertNotNull("the update is queued for download", queued);
        assertEquals("the updatable package is downloaded", 10, queued.versionCode);
    }

    private static final class Ranking {

        /** Every text the rows of that page draw, or null while it has none. */
        static List<String> texts(CommentRankingActivity ranking, Class<?> page) {
            for (Fragment f : ranking.getSupportFragmentManager().getFragments()) {
                View list = page.isInstance(f) && f.getView() != null ? f.getView().findViewById(R.id.customlist) : null;
                StickyListHeadersAdapter adapter = list == null ? null : ((StickyListHeadersListView) list).getAdapter();
                List<String> texts = new ArrayList<>();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    collect(adapter.getView(i, null, (StickyListHeadersListView) list), texts);
                }
                if (!texts.isEmpty()) {
                    return texts;
                }
            }
            return null;
        }

        private static void collect(View v, List<String> out) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }

        /** The comment texts of the ranking's rows, as its adapter draws them. */
        static List<String> comments(StickyListHeadersListView list) {
            StickyListHeadersAdapter adapter = list.getAdapter();
            List<String> texts = new ArrayList<>();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                TextView comment = adapter.getView(i, null, list).findViewById(R.id.comment);
                if (comment != null) {
                    texts.add(comment.getText().toString());
                }
            }
            return texts;
        }
    }
}
