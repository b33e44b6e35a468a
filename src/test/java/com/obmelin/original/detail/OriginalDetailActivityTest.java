package com.obmelin.original.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obmelin.testing.Screens.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.util.Navigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

/** The original-content article page: the page template loads, then the server's article is filled into it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OriginalDetailActivityTest {

    private static final String TEMPLATE = "file:///android_asset/original_detail.html";

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /** Puts a WebView that records the scripts it is given in place of the page's device one (use), reports the template
     *  loaded on the device one, and waits for the script that fills the article into the page (null if none comes). */
    private static String filled(Activity page, WebView device, java.util.function.Consumer<WebView> use) throws InterruptedException {
        return filled(page, device, use, new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** As filled, keeping every script given in scripts. */
    private static String filled(Activity page, WebView device, java.util.function.Consumer<WebView> use, List<String> scripts)
            throws InterruptedException {
        use.accept(new WebView(page) {
            @Override
            public void loadUrl(String url) {
                scripts.add(url);
            }
        });
        shadowOf(device).getWebViewClient().onPageFinished(device, TEMPLATE);
        return await(() -> scripts.stream().filter(s -> s.startsWith("javascript:fillContent(")).findFirst().orElse(null));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void articleFromTheServerIsFilledIntoThePageTemplate() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openOriginalDetail(list, 501L);
        Intent open = shadowOf(list).getNextStartedActivity();
        OriginalDetailActivity page = Robolectric.buildActivity(OriginalDetailActivity.class, open).setup().get();
        assertEquals(TEMPLATE, shadowOf(page.webView).getLastLoadedUrl());

        String filled = filled(page, page.webView, w -> page.webView = w);
        assertNotNull("the article is filled into the page", filled);
        assertTrue(filled, filled.contains("Sky Runner update 1.4"));
        assertTrue(filled, filled.contains("New levels and a boss fight."));
        String header = header(filled);
        assertTrue("the header reads its date, author and views apart: " + header, header.matches("(?s).*\\d{2}:\\d{2} \\| Author: Editor .*\\| [1-9]\\d* views.*"));
        assertEquals(View.GONE, page.loadingView.getVisibility());
        assertEquals("http://share.example/news/501", page.shareUrl);
        // opened again (from a tile of the lists), the article reads one view more
        int views = Integer.parseInt(header.replaceAll("(?s).*\\| (\\d+) views.*", "$1"));
        com.obmelin.data.api.to.OriginalTO tile = new com.obmelin.data.api.to.OriginalTO();
        tile.setId(501L);
        app.geetest.UiHelper.openOriginalDetail(list, tile);
        OriginalDetailNewActivity again = Robolectric.buildActivity(OriginalDetailNewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        String header2 = header(filled(again, again.webView, w -> again.webView = w));
        assertTrue("the header reads " + (views + 1) + " views: " + header2, header2.contains("| " + (views + 1) + " views"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void aLetvVideoWithoutItsOwnAddressClosesItsBoxSoTheTextAfterItStaysOutside() throws Exception {
        // a video item with neither stream nor video address opens the page built from the item (OriginalGridAdapter)
        com.obmelin.data.api.to.OriginalVideoTO video = new com.obmelin.data.api.to.OriginalVideoTO();
        video.setId(601L);
        video.setTitle("Sky Runner trailer");
        video.setContent("<p>The first level in motion.</p>");
        video.setUrl_Type("letv");
        video.setUrl_html("http://video.example/letv/play?vu=601");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        android.os.Bundle extras = new android.os.Bundle();
        extras.putParcelable("original", video);
        OriginalDetailActivity page = Robolectric.buildActivity(OriginalDetailActivity.class,
                new Intent(list, OriginalDetailActivity.class).putExtras(extras)).setup().get();
        String filled = filled(page, page.webView, w -> page.webView = w);
        assertNotNull("the video's page is filled", filled);
        String html = (String) new com.google.gson.Gson().fromJson(filled.substring("javascript:fillContent(".length(),
                filled.length() - 1), java.util.Map.class).get("data");
        assertTrue("the letv frame is drawn: " + html, html.contains("video.example/letv/play?vu=601"));
        // the video's box holds its frame and is closed right after it, so the article's text ends outside it
        assertTrue("the video's box closes after its frame: " + html,
                html.matches("(?s).*<div id = \"videoouter\" class=\"video-outer\"><iframe[^>]*> </iframe></div></p></div>.*"));
    }

    /** The words of the article's page as filled in (its script's html, tags dropped). */
    private static String header(String filled) {
        return new com.google.gson.Gson().fromJson(filled.substring("javascript:fillContent(".length(), filled.length() - 1),
                com.google.gson.JsonObject.class).get("data").getAsString().replaceAll("<[^>]*>", "");
    }

    @Test
    public void theEditorsCardUnderAnArticleOpensTheEditorsPage() throws Exception {
        // a tile of the original news lists opens the article (OriginalRankAdapter's popup, UiHelper.startOriginal)
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        com.obmelin.data.api.to.OriginalTO article = new com.obmelin.data.api.to.OriginalTO();
        article.setId(501L);
        app.geetest.UiHelper.openOriginalDetail(list, article);
        OriginalDetailNewActivity page = Robolectric.buildActivity(OriginalDetailNewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        String filled = filled(page, page.webView, w -> page.webView = w);
        assertNotNull("the article is filled into the page", filled);
        assertTrue("the editor's card and other article: " + filled,
                filled.contains("dj.toEditor()") && filled.contains("Editor") && filled.contains("Five puzzle games to try"));
        assertTrue("the article's game card: " + filled, filled.contains("gameicon_1001"));
        // the card's tap (dj.toEditor) opens the editor's page
        page.detailJs.toEditor();
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertNotNull("the editor's page opens", editor);
        assertEquals("com.obmelin.original.EditorDetailActivity", editor.getComponent().getClassName());
        assertEquals(71L, editor.getLongExtra("BD_ID", 0));
        assertEquals("Editor", editor.getStringExtra("BD_TITLE"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void anArticlesGameCardItsDownloadAndTheEditorsCardAnswerTheirTouches() throws Exception {
        // a reference of type 20 (an original article) opens the article
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        app.geetest.UiHelper.openByRefType(list, 20L, 501L);
        OriginalDetailActivity page = Robolectric.buildActivity(OriginalDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        WebView device = page.webView;
        String filled = filled(page, device, w -> page.webView = w);
        assertNotNull("the article is filled into the page", filled);
        String html = (String) new com.google.gson.Gson().fromJson(filled.substring("javascript:fillContent(".length(),
                filled.length() - 1), java.util.Map.class).get("data");
        // the page's cards call its dj bridge as their onclick and href do
        OriginalDetailJS dj = (OriginalDetailJS) shadowOf(device).getJavascriptInterface("dj");
        assertNotNull("the page has a dj bridge", dj);
        java.util.regex.Matcher card = java.util.regex.Pattern.compile("dj\\.toResDetail\\('(\\d+)','(\\d+)'\\)").matcher(html);
        java.util.regex.Matcher download = java.util.regex.Pattern.compile("dj\\.download\\('([^']+)'\\)").matcher(html);
        assertTrue("the game's card and its Download: " + html, card.find() && download.find() && html.contains("dj.toEditor()"));

        dj.toResDetail(card.group(1), card.group(2));
        Intent game = shadowOf(page).getNextStartedActivity();
        assertNotNull("the card opens its game", game);
        assertEquals("com.obmelin.ui.ResDetailActivity", game.getComponent().getClassName());
        assertEquals(1001L, game.getLongExtra("id", 0));

        dj.download(download.group(1));
        long id = Long.parseLong(card.group(1)), type = Long.parseLong(card.group(2));
        assertNotNull("Download starts the game's download",
                await(() -> app.data.DownloadDao.existsResource(page, id, type) ? page : null));

        dj.toEditor();
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertNotNull("the editor's card opens the editor's page", editor);
        assertEquals("com.obmelin.original.EditorDetailActivity", editor.getComponent().getClassName());
        assertEquals(71L, editor.getLongExtra("BD_ID", 0));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void writeACommentUnderTheArticleOpensTheCommentEditor() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openOriginalDetail(list, 501L);
        OriginalDetailActivity page = Robolectric.buildActivity(OriginalDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, TEMPLATE);
        assertNotNull("the article's detail loads", await(() -> page.detailRequest != null && page.detailRequest.result != null ? page : null));

        // the comment entry under the article is drawn with its words and touched where it is drawn
        View write = await(() -> {
            View v = com.obmelin.testing.Screens.withText(page.getWindow().getDecorView(), "Write a comment");
            return v != null && v.getWidth() > 0 && v.getHeight() > 0 ? v : null;
        });
        assertNotNull("\"Write a comment\" is drawn", write);
        assertTrue(com.obmelin.testing.Screens.tap(write));
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertNotNull("the tap opens the comment editor", editor);
        assertEquals("com.obmelin.comment.PublishCommentActivity", editor.getComponent().getClassName());
        assertEquals(501L, editor.getLongExtra("resourceId", 0));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void theCommentCountIsDrawnBelowTheSeeThroughToolbar() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openOriginalDetail(list, 501L);
        OriginalDetailActivity page = Robolectric.buildActivity(OriginalDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, TEMPLATE);
        assertNotNull("the article's detail loads", await(() -> page.detailRequest != null && page.detailRequest.result != null ? page : null));
        // the count's line, the page's first, starts below the toolbar drawn over the page
        int[] count = new int[2];
        int[] bar = new int[2];
        page.commentCountView.getLocationInWindow(count);
        page.mToolbar.getLocationInWindow(bar);
        assertTrue("the count is drawn", page.commentCountView.isShown() && page.commentCountView.getHeight() > 0);
        assertTrue("the count (y " + count[1] + ") is below the toolbar (y " + bar[1] + "-" + (bar[1] + page.mToolbar.getHeight()) + ")",
                page.mToolbar.isShown() && page.mToolbar.getHeight() > 0 && count[1] >= bar[1] + page.mToolbar.getHeight());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void anArticleDrawsItsGameAndItsCommentThatComesAfterIt() throws Exception {
        com.obmelin.account.LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() && app.account.AccountManager.loggedIn ? login : null));
        // a comment written under the article from its "Write a comment", touched where it is drawn
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openOriginalDetail(list, 501L);
        OriginalDetailActivity first = Robolectric.buildActivity(OriginalDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(first.webView).getWebViewClient().onPageFinished(first.webView, TEMPLATE);
        assertNotNull(await(() -> first.detailRequest != null && first.detailRequest.result != null ? first : null));
        assertTrue(com.obmelin.testing.Screens.tap(com.obmelin.testing.Screens.withText(first.getWindow().getDecorView(), "Write a comment")));
        com.obmelin.comment.PublishCommentActivity publish = Robolectric.buildActivity(com.obmelin.comment.PublishCommentActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) publish.findViewById(com.obmelin.R.id.edittext_comment)).setText("Good update.");
        shadowOf(publish).clickMenuItem(com.obmelin.R.id.menu_publishcomment);
        assertNotNull("the comment is sent", await(() -> publish.isFinishing() ? publish : null));

        // the article opened again, its comments' answer held back: its game's card is filled into the page; the comments
        // then come, and its one comment is counted and drawn into the page
        java.util.concurrent.CountDownLatch comments = holdComments();
        try {
            Navigator.openOriginalDetail(list, 501L);
            OriginalDetailActivity page = Robolectric.buildActivity(OriginalDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            List<String> scripts = new java.util.concurrent.CopyOnWriteArrayList<>();
            String filled = filled(page, page.webView, w -> page.webView = w, scripts);
            assertTrue("the game's card: " + filled, filled != null && filled.contains("gameicon_1001") && filled.contains("Sky Runner"));
            assertTrue("drawn before its comments came: " + header(filled), !header(filled).contains("Good update."));
            comments.countDown();
            assertNotNull("the comment count is drawn", await(() -> page.commentCountView.isShown() && page.commentCountView.getHeight() > 0
                    && "1".equals(page.commentCountView.getText().toString()) ? page : null));
            assertNotNull("the comment is drawn into the page: " + scripts, await(() -> scripts.stream()
                    .filter(s -> s.startsWith("javascript:fillContent(") && header(s).contains("Good update.")).findFirst().orElse(null)));
            app.account.AccountManager.logout(page);
        } finally {
            comments.countDown();
        }
    }

    /** Gives the app a new request queue whose requests for comment lists go to the server only once the latch is counted down. */
    private static java.util.concurrent.CountDownLatch holdComments() {
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        com.android.volley.Network network = new com.android.volley.toolbox.BasicNetwork(new com.android.volley.toolbox.HurlStack());
        com.obmelin.testing.Screens.newRequestQueue();
        app.data.request.BaseRequest.requestQueue = new com.android.volley.RequestQueue(new com.android.volley.toolbox.NoCache(), request -> {
            if (request.getUrl().startsWith(app.api.ApiUrls.getCommentNewestUrl())) {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new com.android.volley.VolleyError(e);
                }
            }
            return network.performRequest(request);
        });
        app.data.request.BaseRequest.requestQueue.start();
        return held;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void anArticlesPopupClosesAndReadNowOpensTheArticle() throws Exception {
        // the weekly list (OriginalTopLayout's first entry): a tile's tap shows the article's popup
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new com.obmelin.original.OriginalTopLayout(host).entryContainer.getChildAt(0).performClick();
        com.obmelin.original.OriginalFragmentActivity list = Robolectric.buildActivity(com.obmelin.original.OriginalFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View tile = await(() -> {
            View title = com.obmelin.testing.Screens.withText(list.getWindow().getDecorView(), "Sky Runner update 1.4");
            return title == null || ((View) title.getParent()).getHeight() == 0 ? null : (View) title.getParent();
        });
        assertNotNull("the weekly list draws its article", tile);
        assertTrue(com.obmelin.testing.Screens.tap(tile));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the article's popup shows", popup != null && popup.isShowing());

        // its close button closes it
        View close = com.obmelin.testing.Screens.withText(popup.getContentView(), "Close");
        assertTrue("the close button is drawn", close != null && com.obmelin.testing.Screens.tap(close));
        assertNotNull("the popup closes", closed(popup));

        // shown again, its "Read now" opens the article (a weekly one: its games' ranking)
        assertTrue(com.obmelin.testing.Screens.tap(tile));
        assertTrue(popup.isShowing());
        View read = com.obmelin.testing.Screens.withText(popup.getContentView(), "Read now");
        assertTrue("Read now is drawn", read != null && com.obmelin.testing.Screens.tap(read));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull("the article opens", open);
        assertEquals(com.obmelin.original.OrgGameRankListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(501L, open.getLongExtra("resId", 0));
        assertEquals("Sky Runner update 1.4", open.getStringExtra("KEY_TITLE"));
        assertNotNull("the popup closes", closed(popup));
    }

    /** The popup once closed: it closes when its slide-down ends, played here frame by frame as its window's drawing would. */
    private static android.widget.PopupWindow closed(android.widget.PopupWindow popup) throws InterruptedException {
        View card = ((app.ui.detail.ArticlePopup) popup).contentView;
        return await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            android.view.animation.Animation slide = card.getAnimation();
            if (popup.isShowing() && slide != null) {
                if (!slide.isInitialized()) {
                    slide.initialize(card.getWidth(), card.getHeight(), card.getWidth(), card.getHeight());
                }
                slide.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(),
                        new android.view.animation.Transformation());
            }
            return popup.isShowing() ? null : popup;
        });
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void textSizeUnderTheArticleOffersLargeTextAndKeepsIt() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openOriginalDetail(list, 501L);
        OriginalDetailActivity page = Robolectric.buildActivity(OriginalDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        View textSize = await(() -> {
            View v = com.obmelin.testing.Screens.withText(page.getWindow().getDecorView(), "Text size");
            return v != null && v.getWidth() > 0 && v.getHeight() > 0 ? v : null;
        });
        assertNotNull("\"Text size\" is drawn", textSize);
        assertTrue(com.obmelin.testing.Screens.tap(textSize));
        // the popup's sizes are words drawn in it; "Large" is touched where it is drawn
        View large = await(() -> {
            View v = com.obmelin.testing.Screens.withText(page.fontSizePopup.contentView, "Large");
            return page.fontSizePopup.isShowing() && v != null && v.getWidth() > 0 && v.getHeight() > 0 ? v : null;
        });
        assertNotNull("the text-size popup draws \"Large\"", large);
        assertTrue(com.obmelin.testing.Screens.tap(large));
        assertEquals(2, page.preferences.prefs.getInt("font_size", -1));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void aRankTilesArticleOffersShareAndTextSizeWhereTheyAreDrawn() throws Exception {
        // a tile of the original news lists opens the article (OriginalRankAdapter's popup, UiHelper.startOriginal)
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        com.obmelin.data.api.to.OriginalTO article = new com.obmelin.data.api.to.OriginalTO();
        article.setId(501L);
        app.geetest.UiHelper.openOriginalDetail(list, article);
        OriginalDetailNewActivity page = Robolectric.buildActivity(OriginalDetailNewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, TEMPLATE);
        assertNotNull("the article is drawn (after its games)", await(() -> page.detailTO != null ? page : null));

        // the share picture under the article and the Text size word above it are touched where they are drawn
        assertTrue("the share button is drawn", com.obmelin.testing.Screens.tap(page.shareButton));
        assertTrue("the share menu opens", page.shareDialog.popupWindow.isShowing());
        page.shareDialog.dismiss();
        View textSize = com.obmelin.testing.Screens.withText(page.getWindow().getDecorView(), "Text size");
        assertNotNull("\"Text size\" is shown", textSize);
        assertTrue("\"Text size\" is drawn", com.obmelin.testing.Screens.tap(textSize));
        assertTrue("the text-size popup opens", page.fontSizeDialog.isShowing());
    }
}
