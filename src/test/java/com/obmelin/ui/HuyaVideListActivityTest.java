package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static com.obmelin.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.R;
import com.obmelin.data.api.to.HuyaChannel;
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

/** A channel row tapped in the all-channels grid opens the channel page, which lists that channel's videos. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HuyaVideListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void aChannelRowOpensTheChannelsVideos() throws Exception {
        ArrayList<HuyaChannel> channels = new ArrayList<>();
        channels.add(channel(1001, "Sky Runner", "hy-sky-runner"));
        channels.add(channel(1003, "Turbo Lane", "hy-turbo-lane"));
        HuyaChannel pc = channel(1005, "Empire Ages", "hy-empire-ages");
        pc.setShowCate(2);
        channels.add(pc);
        Intent games = new Intent(RuntimeEnvironment.getApplication(), HuyaGamesActivity.class);
        games.putExtra("EXTRA_GAMES", channels);
        HuyaGamesActivity grid = Robolectric.buildActivity(HuyaGamesActivity.class, games).setup().visible().get();
        RecyclerView mobile = (RecyclerView) grid.findViewById(R.id.gv_mobile);
        View row = await(() -> mobile.findViewHolderForAdapterPosition(0) == null ? null
                : mobile.findViewHolderForAdapterPosition(0).itemView);
        // the other (not mobile) games have their grid and its heading, drawn with height
        RecyclerView other = (RecyclerView) grid.findViewById(R.id.gv_other);
        View otherRow = await(() -> other.findViewHolderForAdapterPosition(0) == null ? null
                : other.findViewHolderForAdapterPosition(0).itemView);
        assertTrue("the other grid draws its row: " + other.getHeight(), otherRow != null && otherRow.getHeight() > 0
                && other.getHeight() > 0 && texts(otherRow).contains("Empire Ages"));
        assertTrue("the mobile grid too: " + mobile.getHeight(), mobile.getHeight() > 0 && texts(row).contains("Sky Runner"));
        View otherTitle = grid.findViewById(R.id.other_title);
        assertTrue(otherTitle.isShown() && otherTitle.getHeight() > 0);
        assertEquals(List.of(grid.getString(R.string.huya_other_games)), texts(otherTitle));
        row.performClick();

        Intent page = shadowOf(grid).getNextStartedActivity();
        assertNotNull("the tap opens the channel page", page);
        assertEquals(HuyaVideListActivity.class.getName(), page.getComponent().getClassName());
        HuyaVideListActivity activity = Robolectric.buildActivity(HuyaVideListActivity.class, page).setup().visible().get();
        // the rows carry their covers, so the list is scrolled to its end and every row drawn on the way is read
        RecyclerView list = recycler(activity.getWindow().getDecorView());
        List<String> shown = new ArrayList<>();
        assertNotNull("the list scrolls to its end", await(() -> {
            shown.addAll(texts(activity.getWindow().getDecorView()));
            list.scrollBy(0, list.getHeight() / 2);
            return shown.contains("Sky Runner speed run") && !list.canScrollVertically(1) ? true : null;
        }));
        shown.addAll(texts(activity.getWindow().getDecorView()));
        System.out.println("HuyaVideListActivity shows: " + texts(activity.getWindow().getDecorView()));
        assertNotNull("the page lists the channel's videos", shown);
        assertTrue("both of its videos", shown.contains("Sky Runner boss fight"));
        assertFalse("another channel's video is not listed", shown.contains("Turbo Lane night race"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void theChannelsVideosShowTheirCovers() throws Exception {
        ArrayList<HuyaChannel> channels = new ArrayList<>();
        channels.add(channel(1001, "Sky Runner", "hy-sky-runner"));
        Intent games = new Intent(RuntimeEnvironment.getApplication(), HuyaGamesActivity.class);
        games.putExtra("EXTRA_GAMES", channels);
        HuyaGamesActivity grid = Robolectric.buildActivity(HuyaGamesActivity.class, games).setup().visible().get();
        RecyclerView mobile = (RecyclerView) grid.findViewById(R.id.gv_mobile);
        View row = await(() -> mobile.findViewHolderForAdapterPosition(0) == null ? null
                : mobile.findViewHolderForAdapterPosition(0).itemView);
        assertTrue("the channel's row is drawn", com.obmelin.testing.Screens.tap(row));
        HuyaVideListActivity activity = Robolectric.buildActivity(HuyaVideListActivity.class, shadowOf(grid).getNextStartedActivity())
                .setup().visible().get();

        // the first clip's player shows the clip's cover until it plays
        View cover = await(() -> {
            com.obmelin.ui.widget.IJKVideoPlayer player = com.obmelin.testing.Screens.shownOf(activity.getWindow().getDecorView(),
                    com.obmelin.ui.widget.IJKVideoPlayer.class);
            View thumb = player == null ? null : player.getThumbImageViewLayout().getChildAt(0);
            return thumb instanceof android.widget.ImageView
                    && ((android.widget.ImageView) thumb).getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable ? thumb : null;
        });
        assertNotNull("the channel page shows the clip's cover", cover);
        assertTrue("the cover is drawn", cover.isShown() && cover.getWidth() > 0 && cover.getHeight() > 0);
    }

    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = recycler(((android.view.ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static HuyaChannel channel(long resId, String name, String hyChannel) {
        HuyaChannel c = new HuyaChannel();
        c.setResId(resId);
        c.setResCate(1);
        c.setResName(name);
        c.setHyChannelName(name);
        c.setHyChannel(hyChannel);
        c.setShowCate(1);
        return c;
    }
}
