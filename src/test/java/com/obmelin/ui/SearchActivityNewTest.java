package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.detail.GameRequestDialog;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.geetest.UiHelper;
import app.ui.fragment.SearchFragment;

/** Search from the main screen's search box: the results the server matched, the empty path, the kept history. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h780dp")
public class SearchActivityNewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void submittedKeywordListsTheGamesTheServerMatched() throws Exception {
        SearchActivityNew activity = Search.open().get();
        SearchFragment results = Search.submit(activity, "racer");

        assertNotNull("the result list fills", await(() -> results.resultAdapter.getCount() > 0 ? results : null));
        assertEquals(List.of("Night Racer"), Search.shownNames(results.listView));
        View row = await(() -> {
            for (int i = 0; i < results.listView.getChildCount(); i++) {
                View child = results.listView.getChildAt(i);
                TextView name = child.findViewById(R.id.name);
                ImageView icon = child.findViewById(R.id.icon);
                if (name != null && "Night Racer".equals(name.getText().toString()) && child.getHeight() > 0
                        && icon.getDrawable() != null && !icon.isLayoutRequested()) {
                    return child;
                }
            }
            return null;
        });
        assertNotNull("the result row is drawn on screen with its loaded icon", row);
        // the name is drawn beside the icon, in a row of a phone's row height
        TextView name = row.findViewById(R.id.name);
        assertTrue("the name is drawn: " + name.getWidth() + "x" + name.getHeight() + ", row " + row.getWidth() + "x"
                + row.getHeight(), name.getWidth() > 0 && name.getHeight() > 0 && row.getHeight() < row.getWidth() / 2);
        // touching the row where it is drawn opens the game's detail
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        assertTrue(com.obmelin.testing.Screens.tap(name));
        // a list performs its row click once the row's pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a tap on the row opens the detail", detail);
        assertEquals("com.obmelin.ui.ResDetailActivity", detail.getComponent().getClassName());
        assertEquals(1015L, detail.getLongExtra("id", 0));
    }

    @Test
    public void noMatchShowsTheEmptyViewAndTheKeyStaysInTheHistory() throws Exception {
        ActivityController<SearchActivityNew> first = Search.open();
        SearchFragment results = Search.submit(first.get(), "zzzz");
        assertNotNull("the empty view shows", await(() -> results.emptyView.getVisibility() == View.VISIBLE ? results : null));
        assertEquals(View.GONE, results.listView.getVisibility());
        first.pause().destroy(); // history is saved as the screen goes

        SearchActivityNew again = Search.open().get();
        View cloud = again.historyFragment.getView().findViewById(R.id.tag_cloud);
        assertEquals(View.VISIBLE, cloud.getVisibility());
        assertEquals("zzzz", again.historyFragment.tagAdapter.getItem(0));
        assertEquals("zzzz", ((TextView) again.historyFragment.tagAdapter.getView(0, null, null)).getText().toString());
        // the history and the server's hot words below it are drawn with height
        assertTrue("the history is drawn: " + cloud.getHeight(), cloud.getHeight() > 0);
        androidx.recyclerview.widget.RecyclerView hot = again.historyFragment.recyclerView;
        View word = await(() -> hot.findViewHolderForAdapterPosition(0) == null ? null : hot.findViewHolderForAdapterPosition(0).itemView);
        assertTrue("the hot words are drawn: " + hot.getHeight(), word != null && word.getHeight() > 0 && hot.getHeight() > 0
                && com.obmelin.testing.Screens.texts(word).contains("racing"));
    }

    @Test
    public void aHistoryTagWrappedUnderATallerOneIsDrawnWhole() throws Exception {
        SearchActivityNew activity = Search.open().get();
        com.obmelin.ui.widget.TagCloudLayout cloud = activity.historyFragment.tagCloud;
        int width = activity.historyFragment.getView().getWidth();
        // a tall tag fills most of the first line, so the low one after it wraps to the second
        View tall = new View(activity);
        View low = new View(activity);
        cloud.removeAllViews();
        cloud.addView(tall, new android.view.ViewGroup.LayoutParams(width * 2 / 3, 120));
        cloud.addView(low, new android.view.ViewGroup.LayoutParams(width / 2, 40));
        cloud.setVisibility(View.VISIBLE);
        assertNotNull("the tags are laid out", await(() -> !cloud.isLayoutRequested() && low.getHeight() > 0 ? low : null));
        assertTrue("the wrapped tag is drawn whole: bottom " + low.getBottom() + ", cloud " + cloud.getHeight(),
                com.obmelin.testing.Screens.whole(low));
    }

    @Test
    public void askingForAMissingGameIsAnswered() throws Exception {
        SearchFragment results = Search.submit(Search.open().get(), "zzzz");
        assertNotNull("the empty view shows", await(() -> results.emptyView.getVisibility() == View.VISIBLE ? results : null));
        // the empty view says so in words drawn on the screen, and the button to ask for the game is touched where it is drawn
        TextView none = await(() -> {
            for (String text : com.obmelin.testing.Screens.texts(results.emptyView)) {
                View v = com.obmelin.testing.Screens.withText(results.emptyView, text);
                if (v != null && !text.isEmpty() && v.getWidth() > 0 && v.getHeight() > 0) {
                    return (TextView) v;
                }
            }
            return null;
        });
        assertNotNull("the empty view's text is drawn: " + com.obmelin.testing.Screens.texts(results.emptyView), none);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_no_match), none.getText().toString());
        assertTrue("the ask button is drawn and touched: " + results.scrollToTopButton.getWidth() + "x"
                + results.scrollToTopButton.getHeight(), com.obmelin.testing.Screens.tap(results.scrollToTopButton));
        GameRequestDialog ask = await(() -> {
            GameRequestDialog d = (GameRequestDialog) results.getChildFragmentManager().findFragmentByTag("embody_dialog");
            return d != null && d.getView() != null ? d : null;
        });
        ask.gameNameInput.setText("Zzzz Quest");
        ask.descriptionInput.setText("A puzzle game");
        ask.contactInput.setText("13800000000");
        assertTrue("the game's name is drawn", ask.gameNameInput.getWidth() > 0 && ask.gameNameInput.getHeight() > 0);
        // the contact's type is picked by touching its word where it is drawn
        View phone = com.obmelin.testing.Screens.withText(ask.getView(), "Phone");
        assertNotNull("the contact types are shown: " + com.obmelin.testing.Screens.texts(ask.getView()), phone);
        assertTrue("Phone is touched where it is drawn", com.obmelin.testing.Screens.tap(phone));
        ShadowToast.reset();
        assertTrue("Send is touched where it is drawn", com.obmelin.testing.Screens.tap(ask.submitButton));

        String toast = await(ShadowToast::getTextOfLatestToast);
        System.out.println("asking for a game toasts: " + toast);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_done), toast);
        // the server keeps the request with what was typed and the picked contact type (Phone, the second)
        assertEquals(java.util.Map.of("gameName", "Zzzz Quest", "searchName", "zzzz", "description", "A puzzle game", "mid", "",
                "contactType", "2", "contactInformation", "13800000000"), ApiServer.jobs().gameRequests().get(0));
    }

    @Test
    public void exactNameShowsTheGameWithItsScreenshotsAndTheGamesBesideIt() throws Exception {
        SearchFragment results = Search.pick(Search.open().get(), "sky", "Sky Runner");
        com.obmelin.ui.widget.SearchMatchHeader header = results.matchHeader;
        // the header draws the game, a row of its screenshots once the first is measured, and the games shown beside it
        View shot = await(() -> header.resultGrid.getChildCount() > 0 && header.resultGrid.getChildAt(0).getHeight() > 0
                ? header.resultGrid.getChildAt(0) : null);
        assertNotNull("the game's screenshots are drawn: grid " + header.resultGrid.getHeight(), shot);
        TextView name = header.resourceItem.findViewById(R.id.name);
        assertEquals("Sky Runner", name.getText().toString());
        assertTrue("the game's name is drawn: " + name.getWidth() + "x" + name.getHeight(), name.isShown()
                && name.getWidth() > 0 && name.getHeight() > 0 && shot.getWidth() > 0);
        View game = header.advGameGrid.getChildAt(0);
        TextView other = game == null ? null : game.findViewById(R.id.item_subtitle);
        assertNotNull("the games beside it are listed", other);
        assertEquals(header.advGames.get(0).getResourceName(), other.getText().toString());
        assertTrue("a game beside it is drawn: " + other.getWidth() + "x" + other.getHeight(), other.isShown()
                && other.getWidth() > 0 && other.getHeight() > 0);

        // touching that game where it is drawn opens its detail
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        assertTrue(com.obmelin.testing.Screens.tap(other));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a tap on the game beside it opens its detail", detail);
        assertEquals("com.obmelin.ui.ResDetailActivity", detail.getComponent().getClassName());
        assertEquals((long) header.advGames.get(0).getResourceId(), detail.getLongExtra("id", 0));
    }

    @Test
    public void theMeasuredBannerStaysWholeForItsNextLoad() throws Exception {
        SearchFragment results = Search.pick(Search.open().get(), "sky", "Sky Runner");
        com.obmelin.ui.widget.SearchMatchHeader header = results.matchHeader;
        assertNotNull("the banner is measured", await(() -> header.resultGrid.getChildCount() > 0 ? header : null));
        // the same search again is given the banner Glide kept from the first
        java.util.concurrent.atomic.AtomicReference<android.graphics.Bitmap> again = new java.util.concurrent.atomic.AtomicReference<>();
        com.bumptech.glide.Glide.with(header.mContext).load(header.urls.get(0)).asBitmap().into(
                new com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap>(
                        com.obmelin.ui.widget.SearchMatchHeader.BANNER_WIDTH, com.obmelin.ui.widget.SearchMatchHeader.BANNER_HEIGHT) {
                    @Override
                    public void onResourceReady(android.graphics.Bitmap bitmap,
                            com.bumptech.glide.request.animation.GlideAnimation<? super android.graphics.Bitmap> animation) {
                        again.set(bitmap);
                    }
                });
        assertTrue("the kept banner is not recycled", !await(again::get).isRecycled());
    }

    @Test
    public void aResultRowDrawsOneDownloadButtonAndNoGiftMark() throws Exception {
        SearchFragment results = Search.submit(Search.open().get(), "racer");
        // the row's download button is drawn with its word once the game's download state is known
        View row = await(() -> {
            for (int i = 0; i < results.listView.getChildCount(); i++) {
                View child = results.listView.getChildAt(i);
                com.obmelin.ui.widget.item.ListProgressBtn button = child.findViewById(R.id.download_btn);
                if (button != null && button.isShown() && button.getWidth() > 0 && button.getHeight() > 0
                        && button.text != null && !button.text.isEmpty()) {
                    return child;
                }
            }
            return null;
        });
        assertNotNull("the result row's download button is drawn with its word", row);
        // beside it no second, unbound button, and no gift mark for a game without gifts
        assertTrue("a second download button is drawn", !row.findViewById(R.id.list_btn).isShown());
        assertTrue("a gift mark is drawn for a game without gifts", !row.findViewById(R.id.has_gift).isShown());
    }

    @Test
    public void theAskDialogKeepsTheSearchKeyWhenTheScreenIsRecreated() {
        ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        new GameRequestDialog("zzzz").show(host.get().getSupportFragmentManager(), "embody_dialog");
        shadowOf(Looper.getMainLooper()).idle();
        // a rotation re-creates the dialog through its no-argument constructor
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment again = host.get().getSupportFragmentManager().findFragmentByTag("embody_dialog");
        assertEquals("zzzz", ((GameRequestDialog) again).searchName);
    }

    private static final class Search {

        /** Starts the screen with the Intent the main screen's search box sends. */
        static ActivityController<SearchActivityNew> open() {
            UiHelper.openSearch(RuntimeEnvironment.getApplication());
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SearchActivityNew.class.getName(), intent.getComponent().getClassName());
            return Robolectric.buildActivity(SearchActivityNew.class, intent).setup();
        }

        /** Types the key, waits for the suggestions, presses the keyboard's search action; returns the game results tab. */
        static SearchFragment submit(SearchActivityNew activity, String key) throws InterruptedException {
            activity.searchInput.setText(key);
            assertNotNull("suggestions show", await(() -> activity.currentMode == SearchActivityNew.MODE_SUGGEST ? activity : null));
            activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            return results(activity);
        }

        /** Types the key, touches the suggestion drawn with the given name; returns the game results tab. */
        static SearchFragment pick(SearchActivityNew activity, String key, String name) throws InterruptedException {
            activity.searchInput.setText(key);
            View suggestion = await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                View v = com.obmelin.testing.Screens.withText(activity.suggestFragment.recyclerView, name);
                return com.obmelin.testing.Screens.whole(v) ? v : null;
            });
            assertNotNull("the typed word's suggestion is drawn", suggestion);
            assertTrue(com.obmelin.testing.Screens.tap(suggestion));
            return results(activity);
        }

        /** The game results tab once its adapter is set. */
        static SearchFragment results(SearchActivityNew activity) throws InterruptedException {
            return await(() -> {
                for (Fragment f : activity.resultFragment.getChildFragmentManager().getFragments()) {
                    if (f instanceof SearchFragment && ((SearchFragment) f).resultAdapter != null) {
                        return (SearchFragment) f;
                    }
                }
                return null;
            });
        }

        /** The game names of the result rows as the list's adapter draws them. */
        static List<String> shownNames(ListView list) {
            ListAdapter adapter = list.getAdapter();
            List<String> names = new ArrayList<>();
            for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
                View row = adapter.getView(i, null, list);
                names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
            }
            return names;
        }
    }
}
