package com.obmelin.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.obmelin.testing.Screens.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;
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

import app.ui.fragment.PrivacyUpdateDialog;

/** Links from outside: dlapp://com.obmelin/... through the start screen to the game it names, market://details?id=... to the search screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DeepLinkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    private static List<String> handlers(Intent link) {
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    @Test
    public void dlappGameDetailLinkGoesThroughTheStartAndMainScreensToTheGameByPackage() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dlapp://com.obmelin/gamedetail?pkgName=example.game.skyrunner"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(List.of(FirstActivity.class.getName()), handlers(link));

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, link).setup().get();
        PrivacyUpdateDialog dialog = await(() -> {
            PrivacyUpdateDialog d = (PrivacyUpdateDialog) first.getSupportFragmentManager().findFragmentByTag("privacyDialog");
            return d != null && d.getView() != null ? d : null;
        });
        dialog.getView().findViewById(R.id.privacy_update_confirm).performClick();

        Intent main = await(() -> shadowOf(first).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(link.getData(), main.getData());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).create().get();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertNotNull("the main screen opens the link's screen", detail);
        assertEquals(ResDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertArrayEquals(new String[] {"example.game.skyrunner"}, detail.getStringArrayExtra("pkgnames"));

        ResDetailActivity game = Robolectric.buildActivity(ResDetailActivity.class, detail).setup().get();
        assertNotNull("the detail loads the game with that package",
                await(() -> shows(game.getWindow().getDecorView(), "Sky Runner") ? game : null));
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void marketDetailsLinkSearchesTheStoreForThatPackage() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.game.turbolane"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals("only the built search screen takes the link", List.of(SearchActivity.class.getName()), handlers(link));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, link).setup().get();
        ResourceTO found = await(() -> {
            ListAdapter adapter = search.resultList.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof ResourceTO) {
                    return (ResourceTO) adapter.getItem(i);
                }
            }
            return null;
        });
        assertNotNull("the search screen lists the game with that package", found);
        System.out.println("market://details opens the search screen with: " + found.getName());
        assertEquals(1, search.resultList.getAdapter().getCount() - search.resultList.getHeaderViewsCount()
                - search.resultList.getFooterViewsCount());
    }
}
