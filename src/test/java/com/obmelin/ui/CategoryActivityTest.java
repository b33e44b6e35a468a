package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.widget.item.RankListItem;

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
import java.util.List;

/** A category's page (opened from a label tile) draws its games as rows. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CategoryActivityTest {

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
    public void rowsDrawSeveralGamesNamedBesideTheirIconsAndTheTouchedOneOpens() throws Exception {
        com.obmelin.data.api.to.IndexFastEnterTO label = new com.obmelin.data.api.to.IndexFastEnterTO();
        label.type = 4;
        label.pageType = 3;
        label.firCategory = 1;
        label.name = "Action";
        new app.ui.detail.FastEnterClickListener(label).onClick(null);
        android.app.Application app = RuntimeEnvironment.getApplication();
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // the Hottest page, once its games are listed
        View page = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.getArguments() != null && f.getArguments().getInt("FRAGMENT_POSITION", -1) == 0
                        && Screens.withText(f.getView(), "Robot Brawl") != null) {
                    return f.getView();
                }
            }
            return null;
        });
        assertNotNull("the category's Hottest page lists its games", page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        int screenHeight = screen.getWindow().getDecorView().getHeight();
        List<String> onScreen = new ArrayList<>();
        for (String game : List.of("Sky Runner", "Ninja Dash", "Robot Brawl", "Pixel Knight", "Jungle Jump")) {
            View name = Screens.withText(page, game);
            Rect seen = new Rect();
            if (name != null && name.getGlobalVisibleRect(seen) && seen.height() == name.getHeight() && seen.bottom <= screenHeight) {
                onScreen.add(game);
            }
        }
        System.out.println("category rows drawn on the screen: " + onScreen);
        assertTrue("several games are drawn on the screen", onScreen.size() >= 3);

        View name = Screens.withText(page, "Robot Brawl");
        View row = name;
        while (!(row instanceof RankListItem)) {
            row = (View) row.getParent();
        }
        View icon = row.findViewById(R.id.icon);
        int[] nameAt = new int[2];
        int[] iconAt = new int[2];
        name.getLocationInWindow(nameAt);
        icon.getLocationInWindow(iconAt);
        assertTrue("the name is drawn beside the icon", name.getWidth() > 0 && nameAt[0] >= iconAt[0] + icon.getWidth()
                && nameAt[1] < iconAt[1] + icon.getHeight());

        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the page started on its own
        }
        assertTrue("the name is touched where drawn", Screens.tap(name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("touching a row opens its game", opened);
        assertEquals(ResDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1009L, opened.getLongExtra("id", -1));
    }
}
