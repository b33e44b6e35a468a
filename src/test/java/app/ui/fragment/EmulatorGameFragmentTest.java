package app.ui.fragment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obmelin.R;
import com.obmelin.mgmt.service.DownloadService;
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

import app.geetest.UiHelper;

/** The emulator screen's platform tabs each list the server's ROMs of that platform. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EmulatorGameFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void eachPlatformTabListsTheServersRomsOfThatPlatform() throws Exception {
        // as the category tab's emulator button opens it (SimulatorButtonListener)
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the system hands the page the download service's binder when it binds to it
        DownloadService downloads = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), downloads.onBind(new Intent()));
        UiHelper.startSimpleFragment(app, app.getString(R.string.category_emulator_title), EmulatorTabsFragment.class.getName(), null);
        Intent start = shadowOf(app).getNextStartedActivity();
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(start.getComponent().getClassName()).asSubclass(android.app.Activity.class), start).setup().get();

        // each game's title as the grid shows it (up to five letters)
        List<String> arcade = await(() -> Texts.ofPage(activity, 6L, "Metal"));
        List<String> fc = await(() -> Texts.ofPage(activity, 7L, "Pipes"));
        System.out.println("Arcade tab shows: " + arcade + " | FC tab shows: " + fc);
        assertTrue(arcade.contains("Brawl"));
        assertFalse("the arcade tab holds no FC game", arcade.contains("Pipes"));
        assertTrue(fc.contains("Tanks"));
        assertFalse("the FC tab holds no arcade game", fc.contains("Metal"));
    }

    private static final class Texts {
        /** The texts of the emulator page for platform id once it shows want, else null. */
        static List<String> ofPage(FragmentActivity activity, long platform, String want) {
            for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment f : host.isAdded() ? host.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                    if (f instanceof EmulatorGameFragment && f.getView() != null
                            && f.getArguments().getLong("KEY_ID") == platform) {
                        List<String> out = new ArrayList<>();
                        collect(f.getView(), out);
                        return out.contains(want) ? out : null;
                    }
                }
            }
            return null;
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
