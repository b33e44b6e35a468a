package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.geetest.UiHelper;

import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import com.obmelin.testing.SizedWebView;

/** The in-app browser loads the page the app hands it, in a view that has the room below the toolbar. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = SizedWebView.class)
public class WebNewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void browserLoadsThePageTheAppOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openWebPage(app, "User agreement", "https://site.example/agreement.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebNewActivity activity = Robolectric.buildActivity(WebNewActivity.class, intent).setup().get();

        String loaded = await(() -> shadowOf(activity.mWebView).getLastLoadedUrl());
        System.out.println("WebNewActivity loads " + loaded);
        assertNotNull("the browser was asked to load the page", loaded);
        // the app adds its own query (mobile=2 and the app's ids) to the page it was given
        assertTrue(loaded, loaded.startsWith("https://site.example/agreement.html?") && loaded.contains("mobile=2"));
        assertTrue("the page is drawn with height: " + activity.mWebView.getHeight(), activity.mWebView.getHeight() > 0);
        // the toolbar's menu picture is touched where it is drawn and opens the share / open-in-browser menu
        assertTrue("the menu button is drawn", com.obmelin.testing.Screens.tap(activity.findViewById(com.obmelin.R.id.iv_toolbar_more)));
        app.ui.detail.DropDownPopup menu = org.robolectric.util.ReflectionHelpers.getField(activity, "mPopupWindowMore");
        assertTrue("the menu opens", menu != null && menu.popupWindow.isShowing());
    }

    @Test
    public void aLinkFromTheSitesPageToAnotherSiteIsNotLoadedInTheViewThatHoldsTheAppsBridges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openWebPage(app, "Help", "https://site.example/agreement.html");
        WebNewActivity activity = Robolectric.buildActivity(WebNewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertNotNull(await(() -> shadowOf(activity.mWebView).getLastLoadedUrl()));
        assertNotNull("the site's page has the app's bridge", shadowOf(activity.mWebView).getJavascriptInterface("AndroidClient"));
        android.webkit.WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();
        // a link to the site's own page opens in the view; a link to another site does not
        client.shouldOverrideUrlLoading(activity.mWebView, "https://site.example/help.html");
        assertTrue(shadowOf(activity.mWebView).getLastLoadedUrl().startsWith("https://site.example/help.html?"));
        client.shouldOverrideUrlLoading(activity.mWebView, "https://www.example/news.html");
        String loaded = shadowOf(activity.mWebView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://site.example/help.html?"));
    }

    @Test
    public void gameFloatButtonDraggedAndLeftAtOnceClosesTheGameWithoutACrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openWebPage(app, "Game", "https://h5sdk.site.example/game.html");
        org.robolectric.android.controller.ActivityController<WebNewActivity> screen =
                Robolectric.buildActivity(WebNewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        WebNewActivity activity = screen.get();
        String loaded = await(() -> shadowOf(activity.mWebView).getLastLoadedUrl());
        shadowOf(activity.mWebView).getWebViewClient().onPageStarted(activity.mWebView, loaded, null);
        android.view.View button = ((app.floatmenu.FloatMenuController) org.robolectric.util.ReflectionHelpers
                .getField(activity, "manager")).floatView;
        assertTrue("a game page shows the float button", button != null && button.isShown());
        // the button is dragged to mid-screen and let go (it starts sliding to the edge), and the game is left at once
        long t = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
        activity.finish();
        screen.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
