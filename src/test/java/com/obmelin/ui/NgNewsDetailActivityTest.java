package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.NewsTO;

import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.SizedWebView;
import com.obmelin.util.Navigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowWebView;

/** A news article opened by id shows the server's title and text. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NgNewsDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void newsShowsTheServersTitleAndText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openNews(app, 501L);
        Intent intent = shadowOf(app).getNextStartedActivity();
        NgNewsDetailActivity activity = Robolectric.buildActivity(NgNewsDetailActivity.class, intent).setup().get();

        ShadowWebView.LoadDataWithBaseURL page = await(() -> activity.newsDetailView == null ? null
                : shadowOf(activity.newsDetailView.getContentView()).getLastLoadDataWithBaseURL());
        System.out.println("NgNewsDetailActivity shows: " + activity.getTitle() + " | " + (page == null ? null : page.data));
        assertNotNull("the article's text is shown", page);
        assertTrue(page.data.contains("New levels and a boss fight."));
        assertEquals("Sky Runner update 1.4", String.valueOf(activity.getTitle()));
        assertEquals("the article's publish date", "2025-12-05",
                ((android.widget.TextView) activity.newsDetailView.findViewById(com.obmelin.R.id.news_detail_date)).getText().toString());
    }

    @Test
    @Config(shadows = SizedWebView.class)
    public void aNewsRowOfAGameOpensItsArticle() throws Exception {
        // as a game's news list opens a row (NewsListFragment): the news id, the game's type and id
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openNewsDetail(app, 501L, 1L, 1001L);
        Intent intent = shadowOf(app).getNextStartedActivity();
        NewsDetailNewActivity activity = Robolectric.buildActivity(NewsDetailNewActivity.class, intent).setup().get();
        // the article page's template has loaded in the web view
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "file:///android_asset/original_detail.html");

        NewsTO news = await(() -> activity.loadingView.getVisibility() == View.GONE ? activity.news : null);
        System.out.println("NewsDetailNewActivity shows: " + (news == null ? null : news.getTitle() + " | " + news.getContent()));
        assertNotNull("the article is shown", news);
        assertEquals("Sky Runner update 1.4", news.getTitle());
        assertTrue("the article's page is drawn with height: " + activity.webView.getHeight(),
                activity.webContainer.getHeight() > 0 && activity.webView.getHeight() > 0);
        // the bar's Text size word and the back picture are touched where they are drawn
        View textSize = com.obmelin.testing.Screens.withText(activity.getWindow().getDecorView(), "Text size");
        assertTrue("\"Text size\" is drawn", textSize != null && com.obmelin.testing.Screens.tap(textSize));
        assertTrue("the text-size popup opens", activity.fontSizePopup.isShowing());
        activity.fontSizePopup.dismiss();
        assertTrue("the back button is drawn", com.obmelin.testing.Screens.tap(activity.backButton));
        assertTrue("the back button closes the article", activity.isFinishing());
    }
}
