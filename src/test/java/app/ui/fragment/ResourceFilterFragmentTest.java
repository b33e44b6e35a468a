package app.ui.fragment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.MainActivity;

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

/** The category tab's filter page: a chosen category and sort order show only what the server filtered and sorted. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ResourceFilterFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void choosingACategoryAndASortShowsTheServersFilteredGames() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("TURN_TO_PRIMARY_POSITION", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        activity.findViewById(R.id.rb_category).performClick();

        ResourceFilterFragment filter = await(() -> {
            ResourceFilterFragment f = Lists.find(activity.getSupportFragmentManager());
            return f != null && f.resultFragment != null && f.resultFragment.adapter != null
                    && f.resultFragment.adapter.getDataCount() > 0 ? f : null;
        });
        assertNotNull("the filter page lists the first category's games", filter);
        System.out.println("ResourceFilterFragment first shows: " + Lists.names(filter));
        assertEquals(List.of("Action"), Lists.distinctCategories(filter));

        ((RadioButton) Lists.childWithText(filter.categoryGroup, "Racing")).performClick();
        List<String> newest = List.of("Turbo Lane", "Drift King", "Rally Storm", "Night Racer", "Kart Party");
        assertNotNull("choosing Racing lists only the racing games, newest first",
                await(() -> Lists.names(filter).equals(newest) ? newest : null));

        filter.sortTab.performClick();
        await(() -> Lists.childWithText(filter.popupView, "Best rated")).performClick();
        List<String> best = List.of("Rally Storm", "Night Racer", "Turbo Lane", "Kart Party", "Drift King");
        List<String> shown = await(() -> Lists.names(filter).equals(best) ? best : null);
        System.out.println("after Racing and Best rated: " + Lists.names(filter));
        assertNotNull("Best rated orders the racing games by score", shown);
    }

    @Test
    public void theToolsCategoryListsTools() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("TURN_TO_PRIMARY_POSITION", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        activity.findViewById(R.id.rb_category).performClick();
        ResourceFilterFragment filter = await(() -> {
            ResourceFilterFragment f = Lists.find(activity.getSupportFragmentManager());
            return f != null && f.resultFragment != null && f.resultFragment.adapter != null
                    && f.resultFragment.adapter.getDataCount() > 0 ? f : null;
        });

        ((RadioButton) Lists.childWithText(filter.categoryGroup, "Tools")).performClick();
        List<String> tools = await(() -> Lists.distinctCategories(filter).equals(List.of("Tools")) ? Lists.names(filter) : null);
        System.out.println("the Tools category lists: " + tools);
        assertNotNull("choosing Tools lists the tools", tools);
        assertEquals(4, tools.size());
    }

    private static final class Lists {
        static ResourceFilterFragment find(FragmentManager fm) {
            for (Fragment f : fm.getFragments()) {
                if (f instanceof ResourceFilterFragment && f.isAdded()) {
                    return (ResourceFilterFragment) f;
                }
                ResourceFilterFragment inner = f.isAdded() ? find(f.getChildFragmentManager()) : null;
                if (inner != null) {
                    return inner;
                }
            }
            return null;
        }

        static List<ResourceTO> items(ResourceFilterFragment f) {
            List<ResourceTO> out = new ArrayList<>();
            for (Object o : f.resultFragment.adapter.items) {
                out.add((ResourceTO) o);
            }
            return out;
        }

        static List<String> names(ResourceFilterFragment f) {
            List<String> out = new ArrayList<>();
            for (ResourceTO r : items(f)) {
                out.add(r.getName());
            }
            return out;
        }

        static List<String> distinctCategories(ResourceFilterFragment f) {
            List<String> out = new ArrayList<>();
            for (ResourceTO r : items(f)) {
                if (!out.contains(r.getCategoryName())) {
                    out.add(r.getCategoryName());
                }
            }
            return out;
        }

        static View childWithText(View v, String text) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = childWithText(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
