package app.gift;

import static com.obmelin.testing.Screens.withText;
import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.gift.GiftActivity;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.SimpleFragmentActivity;
import com.obmelin.ui.widget.SearchEdit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

/** Gift search: a game's name typed on the gift centre's search field lists the server's gifts for it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GiftSearchFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void typedGameNameListsOnlyThatGamesGifts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, new Intent(app, GiftActivity.class)).setup().get();
        SearchEdit search = await(() -> (SearchEdit) gifts.findViewById(R.id.pe));
        assertNotNull("the gift centre shows its search field", search);
        search.searchInput.setText("Sky Runner");
        search.submitBtn.performClick();

        Intent open = shadowOf(gifts).getNextStartedActivity();
        assertNotNull("the search opens the result screen", open);
        assertEquals(GiftSearchFragment.class.getName(), open.getStringExtra("fragmentName"));
        Activity results = Robolectric.buildActivity(open.getComponent() == null ? Activity.class
                : Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();

        assertNotNull("the matching gift is listed", await(() -> Views.shown(results, "Sky Runner starter pack")));
        assertNull("other games' gifts are not", Views.shown(results, "Turbo Lane fuel pack"));
    }

    @Test
    public void theOlderGiftCentresSearchListsTheTypedGamesGifts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bundle key = new Bundle();
        key.putString("key", "Sky Runner");
        com.obmelin.util.Navigator.openFragment(app, "Gift search", com.obmelin.gift.GiftSearchFragment.class.getName(), key);
        Activity results = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        assertNotNull("the matching gift is listed", await(() -> Views.shown(results, "Sky Runner starter pack")));
        assertNull("other games' gifts are not", Views.shown(results, "Turbo Lane fuel pack"));
    }

    private static final class Views {
        static View shown(Activity activity, String text) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return withText(activity.getWindow().getDecorView(), text);
        }
    }
}
