package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obmelin.R;
import com.obmelin.fragment.NewsFragment;
import com.obmelin.fragment.ResDetailFragment;
import com.obmelin.fragment.SnapshotFragment;
import com.obmelin.ui.widget.verticalslid.ThreeStatusSlidLayout;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.widget.item.GiftItem;
import com.obmelin.util.Navigator;

import app.ui.fragment.GameVideoFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The game detail screen shows the game the server found for the id it was opened with; an unknown id gets the app's load error. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ResDetailActivityTest {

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
    public void detailShowsTheGamesNameAndDescription() throws Exception {
        ResDetailActivity activity = Detail.open(1003L);

        List<String> shown = await(() -> {
            List<String> texts = Detail.texts(activity.getWindow().getDecorView());
            return texts.contains("Turbo Lane") && texts.contains("Turbo Lane: play the racing game made by Tidepool Labs.") ? texts : null;
        });
        System.out.println("ResDetailActivity shows: " + Detail.texts(activity.getWindow().getDecorView()));
        assertNotNull("the detail shows the game's name and description", shown);
        assertEquals("a game without goods has no goods row", View.GONE, activity.findViewById(R.id.linearLayout_goods).getVisibility());
    }

    @Test
    public void unknownIdTakesTheAppsOwnLoadErrorPath() throws Exception {
        ResDetailActivity activity = Detail.open(99999L);

        String toast = await(ShadowToast::getTextOfLatestToast);
        System.out.println("ResDetailActivity for an unknown id toasts: " + toast);
        assertEquals(activity.getString(R.string.res_detail_no_download), toast);
        assertNull(activity.resource);
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
    }

    @Test
    public void screenshotsFillTheDetailsPager() throws Exception {
        ResDetailActivity activity = Detail.open(1003L);

        Fragment shot = await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof SnapshotFragment && f.getView() != null) {
                    return f;
                }
            }
            return null;
        });
        assertNotNull("a screenshot page is shown", shot);
        assertEquals("one page per screenshot", 2, activity.snapshotPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.slidLayout.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aScreenshotTouchedGoesFullScreenAndTouchedAgainBackToThePreview() throws Exception {
        ResDetailActivity activity = Detail.open(1003L);
        Fragment shot = await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof SnapshotFragment && f.getView() != null && f.getView().isShown() && f.getView().getHeight() > 0) {
                    return f;
                }
            }
            return null;
        });
        assertNotNull("a screenshot is drawn", shot);
        assertEquals(ThreeStatusSlidLayout.Status.PREVIEW, activity.slidLayout.getStatus());
        assertTrue("the screenshot is touched where it is drawn", com.obmelin.testing.Screens.tap(shot.getView()));
        Detail.settle(activity);
        assertEquals("the screenshots go full screen", ThreeStatusSlidLayout.Status.FULLSCREEN, activity.slidLayout.getStatus());
        assertTrue("the screenshot is touched again", com.obmelin.testing.Screens.tap(shot.getView()));
        Detail.settle(activity);
        assertEquals("the screenshots are back in the preview", ThreeStatusSlidLayout.Status.PREVIEW, activity.slidLayout.getStatus());
    }

    @Test
    public void aGameWithVideosGetsItsVideoTab() throws Exception {
        ResDetailActivity activity = Detail.open(1001L);

        CharSequence second = await(() -> activity.pagerAdapter == null ? null : activity.pagerAdapter.getPageTitle(1));
        System.out.println("ResDetailActivity tabs: " + second);
        assertEquals(activity.getString(R.string.res_detail_tab_video), String.valueOf(second));

        // the tab's rows drawn on screen, under the tabs and above the bottom bar
        assertNotNull("the video tab draws the game's video", Detail.videoRow(activity));
    }

    @Test
    public void aVideoRowTouchedOpensItsPageWithTheRowsPlayerAndALikeThereIsCountedInTheRow() throws Exception {
        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        ResDetailActivity activity = Detail.open(1001L);
        assertNotNull("the video tab is there", await(() -> activity.pagerAdapter == null ? null : activity.pagerAdapter.getPageTitle(1)));
        View row = Detail.videoRow(activity);
        assertNotNull("the video tab lists the game's video", row);
        TextView likes = row.findViewById(R.id.like_view);
        String before = likes.getText().toString();
        row.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens the video's page", open);
        assertEquals(VideoPlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(601L, open.getLongExtra("id", 0));
        // the row's playing player goes along to the video's page
        assertNotNull(row.findViewById(R.id.video_view));
        assertTrue("the row's own player is handed over", row.findViewById(R.id.video_view) == app.geetest.UiHelper.playerCurrent);

        org.robolectric.android.controller.ActivityController<VideoPlayActivity> play = Robolectric.buildActivity(VideoPlayActivity.class, open).setup();
        assertTrue("Like is touched where drawn", com.obmelin.testing.Screens.tap(play.get().findViewById(R.id.like)));
        String after = String.valueOf(Integer.parseInt(before) + 1);
        assertNotNull("the tab's row counts the like", await(() -> after.equals(likes.getText().toString()) ? true : null));
        play.pause().stop().destroy();
        app.account.AccountManager.logout(activity);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aGamesNewsTabListsItsNews() throws Exception {
        ResDetailActivity activity = Detail.open(1001L);
        Fragment detailTab = await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ResDetailFragment && f.getView() != null) {
                    return f;
                }
            }
            return null;
        });
        ViewPager tabs = detailTab.getView().findViewById(R.id.viewpager);
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            if (activity.getString(R.string.news).equals(String.valueOf(tabs.getAdapter().getPageTitle(i)))) {
                tabs.setCurrentItem(i);
            }
        }

        // the rows the News tab's list draws
        List<String> shown = await(() -> {
            for (Fragment f : detailTab.getChildFragmentManager().getFragments()) {
                if (f instanceof NewsFragment && f.getUserVisibleHint()) {
                    ListView list = ((NewsFragment) f).getListView();
                    List<String> rows = new ArrayList<>();
                    for (int i = 0; i < list.getChildCount(); i++) {
                        rows.addAll(Detail.texts(list.getChildAt(i)));
                    }
                    return rows.contains("Sky Runner update 1.4") ? rows : null;
                }
            }
            return null;
        });
        System.out.println("News tab shows: " + shown);
        assertNotNull("the News tab lists the game's news", shown);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aGameWithGoodsShowsItsGoodsRowWhichListsTheGoods() throws Exception {
        ResDetailActivity activity = Detail.open(1001L);
        View row = await(() -> {
            View v = activity.findViewById(R.id.linearLayout_goods);
            return v != null && v.getVisibility() == View.VISIBLE ? v : null;
        });
        assertNotNull("the goods row shows", row);
        assertEquals(activity.getString(R.string.ng_detail_trade, "3 items for sale"),
                ((TextView) row.findViewById(R.id.goods)).getText().toString());
        row.performClick();

        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // the first two rows drawn: the newest goods, then (sorted by price) the cheapest
        List<String> titles = List.of("Sky Runner 5000 coins", "Sky Runner level 40 account", "Sky Runner gold skin");
        assertNotNull("the goods are listed newest first", await(() -> Detail.texts(goods.getWindow().getDecorView()).stream()
                .filter(titles::contains).limit(2).collect(java.util.stream.Collectors.toList()).equals(titles.subList(0, 2)) ? goods : null));
        // the bar's overflow, touched where it is drawn, lists each sort once; By price is touched there
        androidx.appcompat.widget.ActionMenuView bar = com.obmelin.testing.Screens.shownOf(goods.getWindow().getDecorView(),
                androidx.appcompat.widget.ActionMenuView.class);
        assertTrue("the overflow is drawn", com.obmelin.testing.Screens.tap(bar.getChildAt(bar.getChildCount() - 1)));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(List.of("By date", "By price"), Detail.texts(menu));
        assertTrue("By price is touched where it is drawn", com.obmelin.testing.Screens.tap(
                com.obmelin.testing.Screens.withText(menu, "By price")));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the list's click follows its pressed state
        assertNotNull("sorted by price, the cheapest come first", await(() -> Detail.texts(goods.getWindow().getDecorView()).stream()
                .filter(titles::contains).limit(2).collect(java.util.stream.Collectors.toList())
                .equals(List.of("Sky Runner 5000 coins", "Sky Runner gold skin")) ? goods : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void goodsSortedAgainWhileTheLastSortLoadsAreListedInTheNewOrder() throws Exception {
        GoodsListActivity goods = Detail.goods(1001L);
        List<String> titles = List.of("Sky Runner 5000 coins", "Sky Runner level 40 account", "Sky Runner gold skin");
        assertNotNull("the goods are listed", await(() -> Detail.texts(goods.getWindow().getDecorView()).containsAll(titles) ? goods : null));
        // By date, then at once By price: the date request is cancelled before it lands and the price one is sent
        assertTrue(shadowOf(goods).clickMenuItem(R.id.menu_sort_by_date));
        assertTrue(shadowOf(goods).clickMenuItem(R.id.menu_sort_by_price));
        assertNotNull("sorted by price, the cheapest come first", await(() -> Detail.texts(goods.getWindow().getDecorView()).stream()
                .filter(titles::contains).limit(2).collect(java.util.stream.Collectors.toList())
                .equals(List.of("Sky Runner 5000 coins", "Sky Runner gold skin")) ? goods : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void thePartnerOrdersTradeButtonOpensThePartnersPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openFragment(app, "Orders", com.obmelin.fragment.OrderListFragment.class.getName(), new android.os.Bundle());
        SimpleFragmentActivity orders = Robolectric.buildActivity(SimpleFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View trade = await(() -> {
            View v = com.obmelin.testing.Screens.withText(orders.getWindow().getDecorView(), orders.getString(R.string.to_moyoyo));
            return v != null && v.isShown() ? v : null;
        });
        assertNotNull("with an order listed the trade button shows", trade);
        assertTrue("the trade button is touched where it is drawn", com.obmelin.testing.Screens.tap(trade));
        Intent opened = shadowOf(orders).getNextStartedActivity();
        assertNotNull("the trade button opens the partner's page", opened);
        assertEquals("http://app.partner.example/orders", opened.getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp", shadows = com.obmelin.testing.SizedWebView.class)
    public void aGoodsRowTouchedOpensTheItemsPageWithItsNamePriceAndSeller() throws Exception {
        GoodsListActivity goods = Detail.goods(1001L);
        View item = await(() -> com.obmelin.testing.Screens.withText(goods.getWindow().getDecorView(), "Sky Runner gold skin"));
        assertTrue("the goods row is drawn", item != null && com.obmelin.testing.Screens.tap(item));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the list's click delay
        Intent opened = shadowOf(goods).getNextStartedActivity();
        assertNotNull("the row opens the item's page", opened);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, opened).setup().get();
        android.webkit.WebView page = detail.findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue("the page is drawn with height", page.getHeight() > 0);
        // what the page loads from the partner's address (the stand-in): the item's name, price and seller
        String shown;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            shown = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        assertTrue(shown, shown.contains("<h1>Sky Runner gold skin</h1>") && shown.contains("Price: ￥30.00") && shown.contains("Seller: Skin Vault"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aCommentsShareOpensTheCardWithTheGamesLinkAndImages() throws Exception {
        ResDetailActivity activity = Detail.open(1001L);
        Fragment detailTab = await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ResDetailFragment && f.getView() != null) {
                    return f;
                }
            }
            return null;
        });
        ViewPager tabs = detailTab.getView().findViewById(R.id.viewpager);
        // the share button of the first comment row with replies the Comments tab's list draws (the tabs come with the game's detail)
        View share = await(() -> {
            for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
                if (activity.getString(R.string.user_comment).equals(String.valueOf(tabs.getAdapter().getPageTitle(i)))) {
                    tabs.setCurrentItem(i);
                }
            }
            for (Fragment f : detailTab.getChildFragmentManager().getFragments()) {
                if (f instanceof app.ui.fragment.CommentListFragment2 && f.getUserVisibleHint()) {
                    app.ui.fragment.CommentListFragment2 comments = (app.ui.fragment.CommentListFragment2) f;
                    for (int i = 0; comments.adapter != null && i < comments.adapter.getCount(); i++) {
                        View button = comments.adapter.getView(i, null, (ViewGroup) comments.getView()).findViewById(R.id.tv_share);
                        if (button != null && button.hasOnClickListeners() && button.getTag() instanceof com.obmelin.data.api.to.CommentTO
                                && !((com.obmelin.data.api.to.CommentTO) button.getTag()).getReplies().isEmpty()) {
                            return button;
                        }
                    }
                }
            }
            return null;
        });
        assertNotNull("a comment's share button shows", share);
        share.performClick();

        Intent card = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the share opens its card", card);
        SharePreviewActivity preview = Robolectric.buildActivity(SharePreviewActivity.class, card).setup().get();
        assertNotNull("the card's QR code holds the game's link",
                ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) preview.findViewById(R.id.qrcode)).getDrawable()).getBitmap());
        // the game's icon the tap saved for the card, and the toast that tells where
        java.io.File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        java.io.File saved = await(() -> pictures.listFiles() == null || pictures.listFiles().length == 0 ? null : pictures.listFiles()[0]);
        assertNotNull("the icon is saved", saved);
        assertNotNull(await(() -> ShadowToast.showedToast("Image saved to " + saved.getAbsolutePath()) ? saved : null));
        // the commenter's avatar is saved too (a user who never uploaded one has the default), and no save fails
        assertNotNull("the icon and the avatar are saved", await(() -> ShadowToast.showedToast("Saving the image failed")
                || pictures.listFiles().length == 2 && ShadowToast.showedToast("Image saved to " + pictures.listFiles()[1].getAbsolutePath())
                && ShadowToast.showedToast("Image saved to " + pictures.listFiles()[0].getAbsolutePath()) ? true : null));
        assertFalse("no save fails", ShadowToast.showedToast("Saving the image failed"));
        // each reply on the card reads its date and where it was posted from
        List<String> infos = new ArrayList<>();
        collectInfos(preview.findViewById(R.id.grid), infos);
        assertFalse("the card shows the comment's replies", infos.isEmpty());
        for (String info : infos) {
            assertFalse("a reply line reads " + info, info.contains("null") || info.endsWith("\t"));
        }
        // each reply's nick, words and date line are drawn whole: its lines' height, as wide as their text needs (or half the card
        // for a longer one), the words across the card
        List<com.obmelin.data.api.to.CommentTO> replies = ((com.obmelin.data.api.to.CommentTO) share.getTag()).getReplies();
        ViewGroup floors = preview.findViewById(R.id.grid);
        assertEquals("a floor for each reply", replies.size(), floors.getChildCount());
        for (int i = 0; i < floors.getChildCount(); i++) {
            View floor = floors.getChildAt(i);
            TextView nick = floor.findViewById(R.id.txt_lou);
            TextView words = floor.findViewById(R.id.txt_reply);
            TextView info = floor.findViewById(R.id.txt_info);
            assertEquals(replies.get(i).getNickName(), nick.getText().toString());
            assertEquals(replies.get(i).getComment(), words.getText().toString());
            for (TextView text : new TextView[] {nick, words, info}) {
                String name = text.getResources().getResourceEntryName(text.getId()) + " '" + text.getText() + "'";
                assertTrue(name + " is shown", text.isShown() && text.getHeight() >= text.getLineCount() * text.getLineHeight());
                assertTrue(name + " is " + text.getWidth() + " px wide", text.getWidth() >= text.getTotalPaddingLeft() + text.getTotalPaddingRight()
                        + Math.min(floors.getWidth() / 2, (int) Math.ceil(text.getPaint().measureText(text.getText().toString()))));
            }
            assertTrue("the reply's words run across the card", words.getWidth() >= floors.getWidth() * 3 / 4);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theDetailTabsNewsRowHoldsItsWordsDrawn() throws Exception {
        // opened on its Detail tab, as a list row opens it (Navigator.openResourceDetail)
        ResDetailActivity activity = Detail.openOnDetailTab(1001L);
        View row = await(() -> {
            View v = activity.findViewById(R.id.linearLayout_news);
            return v != null && v.getVisibility() == View.VISIBLE ? v : null;
        });
        assertNotNull("the details tab has the news row", row);
        // the page scrolls to the row as a user would (the header folds, the tab scrolls); the row holds its words,
        // drawn, and a touch where it is drawn opens the news
        ((com.google.android.material.appbar.AppBarLayout) activity.findViewById(R.id.appbar_layout)).setExpanded(false, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView words = row.findViewById(R.id.news);
        assertNotNull("the news row holds its words", words);
        assertNotNull("the news row's words are drawn", await(() -> words.isShown() && words.getWidth() > 0 && words.getHeight() > 0 ? words : null));
        assertTrue("the news row is tapped where it is drawn", com.obmelin.testing.Screens.tap(row));
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens the news", news);
        assertEquals(NgNewsDetailActivity.class.getName(), news.getComponent().getClassName());
    }

    /** The texts of the reply lines (txt_info) under v. */
    private static void collectInfos(View v, List<String> out) {
        if (v.getId() == R.id.txt_info && v instanceof TextView && v.isShown() && v.getHeight() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectInfos(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aGamesDetailDrawsItsPlayersAndATapOpensOne() throws Exception {
        // opened on its Detail tab, as a list row opens it (Navigator.openResourceDetail)
        ResDetailActivity activity = Detail.openOnDetailTab(1003L);
        // the detail page's players row: the users who commented on the game, each drawn with avatar and name
        android.widget.GridView grid = await(() -> {
            android.widget.GridView g = activity.findViewById(R.id.other_games_grid);
            return g != null && Detail.texts(g).equals(List.of("Tester", "Player Two")) ? g : null;
        });
        assertNotNull("the players row draws the game's players: "
                + Detail.texts(activity.findViewById(R.id.other_games_grid)), grid);
        assertEquals("three or fewer players need no More", View.GONE, activity.findViewById(R.id.btn_more_other_games).getVisibility());

        // the row brought into view (the header folds away as a swipe up does), a tap on a player where it is drawn opens that player's page
        grid.requestRectangleOnScreen(new android.graphics.Rect(0, 0, grid.getWidth(), grid.getHeight()), true);
        View player = await(() -> {
            int[] at = new int[2];
            grid.getChildAt(1).getLocationInWindow(at);
            return at[1] + grid.getChildAt(1).getHeight() <= activity.getWindow().getDecorView().getHeight() ? grid.getChildAt(1) : null;
        });
        assertNotNull("the player is drawn on the screen", player);
        assertEquals(true, com.obmelin.testing.Screens.tap(player));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the list acts once its pressed state was shown
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens a screen", open);
        assertEquals(com.obmelin.account.center.OthersAccountCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(9002L, open.getLongExtra("KEY_MID", 0));
        assertEquals("Player Two", open.getStringExtra("KEY_NICKNAME"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theHeadersIconHasItsSizeWithTheNameBesideItAndTheCategoryOpensItsGames() throws Exception {
        ResDetailActivity activity = Detail.open(1001L);
        com.obmelin.ui.widget.ResDetailTopLayout top = activity.topLayout;
        assertNotNull("the header shows the game with its icon", await(() -> "Sky Runner".equals(top.nameView.getText().toString())
                && top.iconView.getDrawable() != null && top.iconView.getWidth() > 0 ? top : null));
        // the icon is drawn at its size, and the game's name beside it, not under it
        int size = Math.round(48 * activity.getResources().getDisplayMetrics().density);
        assertEquals("the icon's size", size + "x" + size, top.iconView.getWidth() + "x" + top.iconView.getHeight());
        android.graphics.Rect icon = new android.graphics.Rect();
        android.graphics.Rect name = new android.graphics.Rect();
        top.iconView.getGlobalVisibleRect(icon);
        assertTrue("the name is drawn", top.nameView.isShown() && top.nameView.getGlobalVisibleRect(name) && name.width() > 0 && name.height() > 0);
        assertFalse("the name is beside the icon: " + name + " / " + icon, android.graphics.Rect.intersects(icon, name));
        // the detail's bar (title, favourite, share) over the header does not cover the icon and the name
        int[] bar = new int[2];
        int[] iconAt = new int[2];
        int[] nameAt = new int[2];
        activity.headerLayout.getLocationInWindow(bar);
        top.iconView.getLocationInWindow(iconAt);
        top.nameView.getLocationInWindow(nameAt);
        int barBottom = bar[1] + activity.headerLayout.getHeight();
        System.out.println("detail bar bottom " + barBottom + ", icon top " + iconAt[1] + ", name top " + nameAt[1]);
        assertTrue("the bar has its height", activity.headerLayout.isShown() && activity.headerLayout.getHeight() > 0);
        assertTrue("the icon is drawn below the bar: " + iconAt[1] + " < " + barBottom, iconAt[1] >= barBottom);
        assertTrue("the name is drawn below the bar: " + nameAt[1] + " < " + barBottom, nameAt[1] >= barBottom);
        // the category under the name is touched where it is drawn and opens the category's games
        assertEquals("Action", top.categoryView.getText().toString());
        assertTrue("the category is touched where it is drawn", com.obmelin.testing.Screens.tap(top.categoryView));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the category's games open", open);
        assertEquals(SimpleListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Action", open.getStringExtra("title"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theHeaderShowsTheGamesScoreAndItsRatings() throws Exception {
        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        // Sky Runner's score is 6.0 and no comment rates it yet (the catalogue), as its comments tab says
        ResDetailActivity activity = Detail.open(1001L);
        com.obmelin.ui.widget.ResDetailTopLayout top = activity.topLayout;
        assertNotNull("the header shows the game", await(() -> "Sky Runner".equals(top.nameView.getText().toString()) ? top : null));
        assertEquals("6.0", top.gradeView.getText().toString());
        assertEquals("0 ratings", top.peopleCountView.getText().toString());
        assertTrue("the score is drawn", top.gradeView.isShown() && top.gradeView.getWidth() > 0 && top.gradeView.getHeight() > 0);

        // the Comments tab's fourth star under "Rate this game", touched where drawn, opens the scoring screen with 4 stars
        app.comment.GameCommentFragment comments = Detail.comments(activity);
        assertTrue("the fourth star is touched where drawn", com.obmelin.testing.Screens.tap(comments.ratingBar.mStarViews[3]));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishCommentOrScoreActivity.class.getName(), rate.getComponent().getClassName());
        PublishCommentOrScoreActivity score = Robolectric.buildActivity(PublishCommentOrScoreActivity.class, rate).setup().get();
        assertTrue("its bar is drawn", com.obmelin.testing.Screens.whole(score.ratingBar));
        assertEquals("Very good", score.ratingHintText.getText().toString());
        // Publish touched where drawn sends the score; the game, loaded again, counts it in its header
        android.view.View publish = com.obmelin.testing.Screens.withText(score.getWindow().getDecorView(), "Publish");
        assertTrue("Publish is touched where drawn", publish != null && com.obmelin.testing.Screens.tap(publish));
        assertNotNull("the score is sent", await(() -> score.isFinishing() ? true : null));
        ResDetailActivity again = Detail.open(1001L);
        assertNotNull("the header counts the rating", await(() -> "1 ratings".equals(again.topLayout.peopleCountView.getText().toString()) ? true : null));
        assertEquals("8.0", again.topLayout.gradeView.getText().toString());
        // the rating has no words: the Comments tab neither counts nor lists it (Sky Runner's two comments)
        TextView badge = ((com.obmelin.ui.widget.CustomTabPageIndicator.TabView) again.tabIndicator.tabContainer.getChildAt(again.commentTab)).badgeView;
        assertTrue("the tab's count is drawn", com.obmelin.testing.Screens.whole(badge));
        assertEquals("2", badge.getText().toString());
        app.comment.GameCommentFragment tab = Detail.comments(again);
        assertNotNull("the comments are listed", await(() -> tab.adapter.items.isEmpty() ? null : true));
        androidx.recyclerview.widget.RecyclerView list = tab.listLayout.recyclerView;
        List<String> rows = new ArrayList<>();
        for (int p = tab.adapter.getHeaderCount(); p < tab.adapter.getItemCount(); p++) {
            list.scrollToPosition(p); // each row scrolled to, as a finger would, and read where drawn
            shadowOf(android.os.Looper.getMainLooper()).idle();
            TextView words = list.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.tv_comment_text_item);
            if (words != null && words.isShown()) {
                rows.add(words.getText().toString());
            }
        }
        assertEquals(List.of("Great jumps, smooth controls.", "Level 12 is hard."), rows);
        app.account.AccountManager.logout(activity);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theCommentsTabsHeaderTakesAtMostHalfTheListWithItsSortTabsSideBySideEachSortingTheList() throws Exception {
        app.comment.GameCommentFragment tab = Detail.comments(Detail.open(1001L));
        assertNotNull("the comments are listed", await(() -> tab.adapter.items.isEmpty() ? null : true));
        View header = (View) tab.scoreLayout.getParent();
        int list = tab.listLayout.recyclerView.getHeight();
        assertTrue("the header is at most half the list: " + header.getHeight() + " of " + list, 2 * header.getHeight() <= list);
        assertTrue("Hottest is drawn whole", com.obmelin.testing.Screens.whole(tab.hotTab));
        assertTrue("Newest is drawn whole", com.obmelin.testing.Screens.whole(tab.newTab));
        com.obmelin.testing.Screens.apart(tab.hotTab, tab.newTab);
        assertEquals("side by side", tab.hotTab.getTop(), tab.newTab.getTop());
        // each sort tab's word, measured in the font the phone draws it in (Roboto), fits its tab on one line
        java.awt.Font roboto = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, getClass().getResourceAsStream("/fonts/Roboto-Regular.ttf"));
        for (TextView sort : new TextView[] {tab.hotTab, tab.newTab, tab.firstRecommendTab, tab.secondRecommendTab}) {
            double word = roboto.deriveFont(sort.getTextSize()).getStringBounds(sort.getText().toString(), new java.awt.font.FontRenderContext(null, true, true)).getWidth();
            assertTrue(sort.getText() + " is drawn on one line: " + word + " in " + sort.getWidth(), word <= sort.getWidth() - sort.getTotalPaddingLeft() - sort.getTotalPaddingRight());
        }
        // Sky Runner's hottest comment (7 likes) is older than its newest
        String[][] sorts = {{"Hottest", "Level 12 is hard."}, {"Newest", "Great jumps, smooth controls."}};
        for (String[] sort : sorts) {
            app.ui.AppUtils.lastClickTime = 0;
            assertTrue(sort[0] + " is touched where drawn", com.obmelin.testing.Screens.tap(
                    com.obmelin.testing.Screens.withText(header, sort[0])));
            assertNotNull(sort[0] + " lists " + sort[1] + " first", await(() -> !tab.adapter.items.isEmpty()
                    && sort[1].equals(((com.obmelin.data.api.to.CommentTO) tab.adapter.items.get(0)).getComment()) ? true : null));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aToolWithoutScreenshotsOpensWithItsName() throws Exception {
        // a Tools app (type 2) without screenshots, opened as its list row opens it
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openResourceDefault(app, 2L, 2001L);
        ResDetailActivity activity = Robolectric.buildActivity(ResDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView name = activity.topLayout.nameView;
        assertNotNull("the page draws the tool's name, not a load error: " + Detail.texts(activity.getWindow().getDecorView()),
                await(() -> "File Keeper".equals(name.getText().toString()) && name.isShown() && name.getWidth() > 0 && name.getHeight() > 0 ? name : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theBarsMoreMenuSharesReportsAndReloads() throws Exception {
        ResDetailActivity activity = Detail.open(1003L);
        assertNotNull("the game is loaded", await(() -> activity.resource != null && !activity.loadingView.isShown() ? activity : null));
        View more = activity.findViewById(R.id.ic_share_menu);
        // each of the popup's words, touched where drawn after the bar's more button opened the popup
        for (String word : new String[] {"Share", "Report a problem", "Reload"}) {
            Object before = activity.resource;
            assertTrue("the bar's more button is touched where it is drawn", com.obmelin.testing.Screens.tap(more));
            View item = com.obmelin.testing.Screens.withText(activity.menuPopup.getContentView(), word);
            assertNotNull(word + " is in the popup", item);
            assertTrue(word + " is touched where it is drawn", com.obmelin.testing.Screens.tap(item));
            assertFalse("the popup closes", activity.menuPopup.isShowing());
            Intent open = shadowOf(activity).getNextStartedActivity();
            if (word.equals("Share")) {
                assertEquals("the share screen opens", Intent.ACTION_CHOOSER, open.getAction());
                assertTrue(open.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).startsWith("Turbo Lane "));
            } else if (word.equals("Report a problem")) {
                assertEquals("the feedback form opens", GameFeedBackActivity.class.getName(), open.getComponent().getClassName());
            } else {
                assertNotNull("the page loads the game again", await(() -> activity.resource != before && !activity.loadingView.isShown() ? activity : null));
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPaidGameNotBoughtOffersBuyWhichOrdersItUnpaidAndDownloadsNothing() throws Exception {
        // a free game offers Download on its page
        com.obmelin.ui.widget.item.ListProgressBtn free = Detail.open(1003L).topLayout.getDownloadBtn();
        String download = free.getContext().getString(R.string.news_btn_download);
        assertEquals(download, await(() -> download.equals(free.text) ? free.text : null));

        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        ResDetailActivity activity = Detail.open(1008L);
        com.obmelin.ui.widget.item.ListProgressBtn button = activity.topLayout.getDownloadBtn();
        String buy = activity.getString(R.string.list_progress_btn_text, 6f);
        assertEquals("the paid game offers to buy it", buy, await(() -> buy.equals(button.text) ? button.text : null));

        app.device.DeviceUtils.lastClickTime = 0;
        assertTrue("the button is touched where it is drawn", com.obmelin.testing.Screens.tap(button));
        Intent cashier = await(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull("the order opens the cashier", cashier);
        String order = cashier.getStringExtra(app.pay.PayHelper.KEY_PAY_TRANS_NO);
        assertTrue("the stand-in's order: " + order, order != null && order.startsWith("order-"));
        try (java.io.InputStream page = new java.net.URL(cashier.getStringExtra("_url")).openStream()) {
            assertTrue("the order stays unpaid", new String(page.readAllBytes(), "UTF-8").contains("Order " + order + ": unpaid"));
        }
        assertNull("nothing is downloaded", app.data.DownloadDao.findByUrl(activity, "https://files.example/apk/1008.apk"));
        app.account.AccountManager.logout(activity);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aGamesGiftTabDrawsItsGiftsAndATouchOpensOne() throws Exception {
        // opened on its Detail tab, as a list row opens it (Navigator.openResourceDetail)
        ResDetailActivity activity = Detail.openOnDetailTab(1001L);
        Fragment detailTab = await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ResDetailFragment && f.getView() != null) {
                    return f;
                }
            }
            return null;
        });
        // the Gift tab touched where it is drawn; the pager's slide drawn to its end (no frames are drawn here)
        View tab = com.obmelin.testing.Screens.withText(detailTab.getView().findViewById(R.id.indicator), activity.getString(R.string.gift));
        assertTrue("the Gift tab is touched where it is drawn", com.obmelin.testing.Screens.tap(tab));
        ViewPager tabs = detailTab.getView().findViewById(R.id.viewpager);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tabs.computeScroll();
        tabs.computeScroll();
        // the game's two gifts drawn in the tab's list
        java.util.Map<String, GiftItem> rows = await(() -> {
            java.util.Map<String, GiftItem> m = new java.util.HashMap<>();
            for (Fragment f : detailTab.getChildFragmentManager().getFragments()) {
                if (f instanceof com.obmelin.gift.ChannelGiftFragment && f.getUserVisibleHint()) {
                    ListView list = ((com.obmelin.gift.ChannelGiftFragment) f).getListView();
                    for (int i = 0; i < list.getChildCount(); i++) {
                        if (list.getChildAt(i) instanceof GiftItem && list.getChildAt(i).getHeight() > 0) {
                            m.put(((GiftItem) list.getChildAt(i)).itemNameView.getText().toString(), (GiftItem) list.getChildAt(i));
                        }
                    }
                }
            }
            return m.size() == 2 ? m : null;
        });
        assertNotNull("the Gift tab lists the game's two gifts", rows);
        // each row's name and description drawn with width and height, the description under the name, on the screen's width
        for (GiftItem row : rows.values()) {
            int[] name = new int[2], desc = new int[2];
            row.itemNameView.getLocationInWindow(name);
            row.descView.getLocationInWindow(desc);
            assertTrue("the name and description are drawn", row.itemNameView.isShown() && row.itemNameView.getWidth() > 0
                    && row.itemNameView.getHeight() > 0 && row.descView.isShown() && row.descView.getWidth() > 0 && row.descView.getHeight() > 0);
            assertTrue("the row is drawn on the screen: x " + name[0], name[0] >= 0 && name[0] + row.itemNameView.getWidth() <= tabs.getWidth());
            assertTrue("the description is below the name", desc[1] >= name[1] + row.itemNameView.getHeight());
        }
        // the stock line: none on the gift open to grab, the bookings on the one that opens later
        assertEquals(List.of("Sky Runner starter pack", "100 coins and a skin."), Detail.texts(rows.get("Sky Runner starter pack")));
        assertEquals(List.of("0 booked", "Sky Runner launch pack", "A launch-day glider; its sale opens in three days."),
                Detail.texts(rows.get("Sky Runner launch pack")));

        // the open gift brought into view (the header folds away as a swipe up does) and touched where it is drawn opens its detail
        View open = rows.get("Sky Runner starter pack");
        ((com.google.android.material.appbar.AppBarLayout) activity.findViewById(R.id.appbar_layout)).setExpanded(false, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        open.requestRectangleOnScreen(new android.graphics.Rect(0, 0, open.getWidth(), open.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the row is touched where it is drawn", com.obmelin.testing.Screens.tap(open));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the list's click follows its pressed state
        Intent gift = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the touch opens the gift", gift);
        assertEquals(com.obmelin.gift.GiftDetailActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals(701L, gift.getLongExtra("id", 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theStarOfAnOutdatedPageOfAGameSaysItIsAlreadyInOrNotInTheFavourites() throws Exception {
        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        ResDetailActivity older = Detail.openAsked(1004L);
        ResDetailActivity newer = Detail.openAsked(1004L);
        Detail.tapStar(newer, newer.getString(R.string.collect_done));

        Detail.tapStar(older, "Already in your favourites");
        ResDetailActivity third = Detail.openAsked(1004L);
        Detail.tapStar(third, third.getString(R.string.collect_cancelled));
        Detail.tapStar(newer, "Not in your favourites");
        app.account.AccountManager.logout(older);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aRatingWithoutWordsLeavesTheCommentsCountAndEachWithWordsRaisesIt() throws Exception {
        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        // Turbo Lane has one comment, as its Comments tab counts
        ResDetailActivity activity = Detail.open(1003L);
        app.comment.GameCommentFragment tab = Detail.comments(activity);
        java.util.function.Supplier<String> count = () -> Detail.commentCount(activity);
        assertEquals("1", await(count));
        // a star touched where drawn opens the scoring screen; Publish sends the score, first without words, then with only
        // spaces, then with words, twice
        String[][] ratings = {{"", "1", "3"}, {"   ", "1", "2"}, {"Fast laps, fair tracks.", "2", "4"}, {"Good cars too.", "3", "3"}};
        for (String[] rating : ratings) {
            Detail.score(activity, tab, Integer.parseInt(rating[2]), rating[0]);
            assertNotNull("the Comments tab counts " + rating[1], await(() -> rating[1].equals(count.get()) ? true : null));
        }
        assertNotNull("the comment with words is listed", await(() -> com.obmelin.testing.Screens.withText(tab.listLayout, "Fast laps, fair tracks.")));
        app.account.AccountManager.logout(activity);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aReplyFromACommentsPopupIsListedAndLeavesTheCommentsCount() throws Exception {
        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "player2", "hunter22");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        // Turbo Lane's comment by Tester, on its Comments tab
        ResDetailActivity activity = Detail.open(1003L);
        app.comment.GameCommentFragment tab = Detail.comments(activity);
        java.util.function.Supplier<String> count = () -> Detail.commentCount(activity);
        String before = await(count);
        assertNotNull("the Comments tab counts", before);
        // a finger drags the page up until the row's popup button is drawn whole; touched, it offers Reply, which opens
        // the reply editor (request 1022)
        View screen = activity.getWindow().getDecorView();
        View feedback = await(() -> {
            ViewGroup list = tab.listLayout.recyclerView;
            for (int i = 0; i < list.getChildCount(); i++) {
                View button = list.getChildAt(i).findViewById(R.id.feedback);
                if (com.obmelin.testing.Screens.withText(list.getChildAt(i), "Best racer here.") != null && com.obmelin.testing.Screens.whole(button)) {
                    return button;
                }
            }
            long t = android.os.SystemClock.uptimeMillis();
            float x = screen.getWidth() / 2f, from = screen.getHeight() * 0.9f;
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
            for (int i = 1; i <= 10; i++) {
                screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE, x, from - 20 * i, 0));
            }
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, x, from - 200, 0));
            return null;
        });
        assertTrue("the popup button is touched where drawn", feedback != null && com.obmelin.testing.Screens.tap(feedback));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("Reply is touched where drawn", com.obmelin.testing.Screens.tap(popup.getContentView().findViewById(R.id.reply)));
        org.robolectric.shadows.ShadowActivity.IntentForResult reply = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1022, reply.requestCode);
        com.obmelin.comment.PublishCommentActivity editor = Robolectric.buildActivity(com.obmelin.comment.PublishCommentActivity.class, reply.intent).setup().get();
        ((TextView) editor.findViewById(R.id.edittext_comment)).setText("The blue one, mostly.");
        View send = await(() -> com.obmelin.testing.Screens.shownOf(editor.getWindow().getDecorView(), androidx.appcompat.view.menu.ActionMenuItemView.class));
        assertTrue("Send is touched where drawn", send != null && com.obmelin.testing.Screens.tap(send));
        assertNotNull("the reply is sent", await(() -> editor.isFinishing() ? true : null));
        // the editor's result, delivered to the page that opened it: the reply is listed at once, the count stays
        shadowOf(activity).receiveResult(reply.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertNotNull("the reply is listed", await(() -> Detail.texts(tab.listLayout).stream()
                .anyMatch(t -> t.contains("The blue one, mostly.")) ? true : null));
        assertEquals("a reply is no new comment", before, count.get());
        app.account.AccountManager.logout(activity);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPlayersSecondScoreReplacesHisFirstInTheHeadersGradeAndRatings() throws Exception {
        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "player2", "hunter22");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        // Block Garden has no rating yet (the catalogue); player2 scores it one star, then four, from the Comments tab's stars
        ResDetailActivity activity = Detail.open(1002L);
        assertNotNull("the header shows the game", await(() -> "Block Garden".equals(activity.topLayout.nameView.getText().toString()) ? true : null));
        assertEquals("0 ratings", activity.topLayout.peopleCountView.getText().toString());
        app.comment.GameCommentFragment tab = Detail.comments(activity);
        for (int star : new int[] {0, 3}) {
            Detail.score(activity, tab, star, "");
        }
        // the game, loaded again, counts his latest score alone
        ResDetailActivity again = Detail.open(1002L);
        assertNotNull("the header shows the game", await(() -> "Block Garden".equals(again.topLayout.nameView.getText().toString()) ? true : null));
        assertEquals("1 ratings", again.topLayout.peopleCountView.getText().toString());
        assertEquals("8.0", again.topLayout.gradeView.getText().toString());
        app.account.AccountManager.logout(activity);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theSearchButtonOfAGameWithASearchAreaFindsItsEntriesAndTheNewsHeaderOpensTheNewsFound() throws Exception {
        // Sky Runner has a search area (the catalogue): on its Detail tab, its search button, touched where drawn, opens the game's search
        ResDetailActivity activity = Detail.openOnDetailTab(1001L);
        View fab = await(() -> activity.resource != null && com.obmelin.testing.Screens.whole(activity.searchFab) ? activity.searchFab : null);
        assertTrue("the search button is touched where drawn", fab != null && com.obmelin.testing.Screens.tap(fab));
        Intent open = shadowOf(activity).getNextStartedActivity();
        SearchGameAreaActivity search = Robolectric.buildActivity(SearchGameAreaActivity.class, open).setup().get();
        // a word typed finds the game, its news and its video, each drawn under its section's header
        search.searchEditText.setText("runner");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the search waits for the typing to stop
        for (String found : new String[] {"Games", "Sky Runner", "News", "Sky Runner update 1.4", "Videos", "Sky Runner trailer"}) {
            assertNotNull(found + " is drawn", await(() -> Detail.drawn(search.listLayout, found)));
        }
        // the News header, touched where drawn, opens all the news found, which lists the game's news
        assertTrue("News is touched where drawn", com.obmelin.testing.Screens.tap(Detail.drawn(search.listLayout, "News")));
        Intent more = shadowOf(search).getNextStartedActivity();
        assertNotNull("the News header opens a screen", more);
        assertEquals("runner news " + app.ui.fragment.GameAreaNewsFragment.class.getName(), more.getStringExtra("title") + " " + more.getStringExtra("fragmentName"));
        SimpleFragmentActivity news = Robolectric.buildActivity(SimpleFragmentActivity.class, more).setup().get();
        assertNotNull("the news found is drawn", await(() -> Detail.drawn(news.getWindow().getDecorView(), "Sky Runner update 1.4")));
    }

    private static final class Detail {
        /** Frames drawn while the page's slides settle (no frames are drawn here on their own). */
        static void settle(ResDetailActivity activity) {
            View page = activity.getWindow().getDecorView();
            android.graphics.Canvas frame = new android.graphics.Canvas(
                    android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 60; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                page.draw(frame);
            }
        }

        /** Opens the detail on its Detail tab as a list row opens it (Navigator.openResourceDetail), and starts the Activity it asked for. */
        static ResDetailActivity openOnDetailTab(long id) {
            Application app = RuntimeEnvironment.getApplication();
            Navigator.openResourceAt(app, 1L, id, 0);
            return Robolectric.buildActivity(ResDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        }

        /** Opens the detail as Navigator opens it from a list row, and starts the Activity it asked for. */
        static ResDetailActivity open(long id) {
            Application app = RuntimeEnvironment.getApplication();
            Navigator.openResourceDefault(app, 1L, id);
            Intent intent = shadowOf(app).getNextStartedActivity();
            return Robolectric.buildActivity(ResDetailActivity.class, intent).setup().get();
        }

        /** Opens the game's partner goods list from its goods row, as in aGameWithGoodsShowsItsGoodsRowWhichListsTheGoods. */
        static GoodsListActivity goods(long id) throws InterruptedException {
            ResDetailActivity activity = open(id);
            View row = await(() -> {
                View v = activity.findViewById(R.id.linearLayout_goods);
                return v != null && v.getVisibility() == View.VISIBLE ? v : null;
            });
            row.performClick();
            return Robolectric.buildActivity(GoodsListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        }

        /** Touches the tab's star where drawn, types the words on the scoring screen it opens, touches Publish, and delivers
         *  the screen's result to the page that opened it once the score is sent. */
        static void score(ResDetailActivity activity, app.comment.GameCommentFragment tab, int star, String words) throws InterruptedException {
            // the tab reloads its list after a score, and a list answered while the finger is down redraws its header, which
            // cancels the touch: the star is touched once the list has its answers (cancelAll lists the requests and cancels none)
            assertNotNull("the list has its answers", await(() -> {
                List<String> asked = new ArrayList<>();
                app.data.request.BaseRequest.requestQueue.cancelAll(r -> asked.add(r.getUrl()) && false);
                return asked.stream().noneMatch(u -> u.contains(app.api2.ApiUrls.COMMENT_NEWEST_LIST.toString())) ? true : null;
            }));
            assertTrue("the star is touched where drawn", com.obmelin.testing.Screens.tap(tab.ratingBar.mStarViews[star]));
            org.robolectric.shadows.ShadowActivity.IntentForResult rate = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("the star opens the scoring screen with its score", PublishCommentOrScoreActivity.class.getName() + " " + (star + 1f),
                    rate.intent.getComponent().getClassName() + " " + rate.intent.getFloatExtra("score", 0f));
            PublishCommentOrScoreActivity score = Robolectric.buildActivity(PublishCommentOrScoreActivity.class, rate.intent).setup().get();
            score.contentInput.setText(words);
            View publish = com.obmelin.testing.Screens.withText(score.getWindow().getDecorView(), "Publish");
            assertTrue("Publish is touched where drawn", publish != null && com.obmelin.testing.Screens.tap(publish));
            assertNotNull("the score is sent", await(() -> score.isFinishing() ? true : null));
            shadowOf(activity).receiveResult(rate.intent, shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());
        }

        /** The Comments tab's badge count once it is drawn whole, else null. */
        static String commentCount(ResDetailActivity activity) {
            TextView badge = ((com.obmelin.ui.widget.CustomTabPageIndicator.TabView) activity.tabIndicator.tabContainer.getChildAt(activity.commentTab)).badgeView;
            return com.obmelin.testing.Screens.whole(badge) ? badge.getText().toString() : null;
        }

        /** Touches the page's Comments tab where it is drawn, once the detail drew it, and gives its fragment once its rating bar shows. */
        static app.comment.GameCommentFragment comments(ResDetailActivity activity) throws InterruptedException {
            assertTrue("the Comments tab is touched where drawn", com.obmelin.testing.Screens.tap(
                    await(() -> com.obmelin.testing.Screens.withText(activity.tabIndicator, activity.getString(R.string.comment_tab)))));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            activity.viewPager.computeScroll();
            return await(() -> {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof app.comment.GameCommentFragment && ((app.comment.GameCommentFragment) f).ratingBar != null
                            && ((app.comment.GameCommentFragment) f).ratingBar.isShown()) {
                        return (app.comment.GameCommentFragment) f;
                    }
                }
                return null;
            });
        }

        /** Opens the detail and lets it load and ask whether the game is a favourite. */
        static ResDetailActivity openAsked(long id) throws InterruptedException {
            ResDetailActivity activity = open(id);
            assertNotNull("the page loads", await(() -> activity.resource != null && !activity.loadingView.isShown() ? true : null));
            long until = System.currentTimeMillis() + 1500;
            await(() -> System.currentTimeMillis() > until ? true : null);
            return activity;
        }

        /** Touches the page's favourite star where it is drawn and sees the toast that follows (an added favourite's task toast may come after it). */
        static void tapStar(ResDetailActivity activity, String toast) throws InterruptedException {
            assertTrue("the star is touched where it is drawn", com.obmelin.testing.Screens.tap(activity.favoriteIcon));
            assertNotNull(toast, await(() -> ShadowToast.showedToast(toast) ? true : null));
        }

        /** The TextView under root that reads text, drawn with its width and height; null until drawn. */
        static View drawn(View root, String text) {
            View v = com.obmelin.testing.Screens.withText(root, text);
            return v != null && v.getWidth() > 0 && v.getHeight() > 0 ? v : null;
        }

        /** The texts drawn under root: shown, with height. */
        /** The video tab's drawn row of the game's trailer, once the tab is chosen and its list is laid out. */
        static View videoRow(ResDetailActivity activity) throws Exception {
            activity.viewPager.setCurrentItem(1);
            return await(() -> {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof GameVideoFragment && ((GameVideoFragment) f).listLayout != null) {
                        ViewGroup list = ((GameVideoFragment) f).listLayout.recyclerView;
                        for (int i = 0; i < list.getChildCount(); i++) {
                            if (list.getChildAt(i).getHeight() > 0 && texts(list.getChildAt(i)).contains("Sky Runner trailer")) {
                                return list.getChildAt(i);
                            }
                        }
                    }
                }
                return null;
            });
        }

        static List<String> texts(View root) {
            List<String> out = new ArrayList<>();
            collect(root, out);
            return out;
        }

        private static void collect(View v, List<String> out) {
            if (v.getVisibility() != View.VISIBLE || v.getHeight() == 0) {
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
