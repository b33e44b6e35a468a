package com.obmelin.original;

import static com.obmelin.testing.Screens.await;
import static com.obmelin.testing.Screens.texts;
import static com.obmelin.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import app.geetest.UiHelper;

/** An editor's page (from an article's editor button) lists that editor's articles. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EditorDetailActivityTest {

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
    public void editorPageListsTheEditorsArticles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openEditorPage(app, 71L, "Editor");
        Intent intent = shadowOf(app).getNextStartedActivity();
        EditorDetailActivity activity = Robolectric.buildActivity(EditorDetailActivity.class, intent).setup().get();

        List<String> shown = await(() -> {
            List<String> texts = texts(activity.getWindow().getDecorView());
            return texts.contains("Five puzzle games to try") ? texts : null;
        });
        System.out.println("EditorDetailActivity shows: " + texts(activity.getWindow().getDecorView()));
        assertNotNull("the editor's articles are listed", shown);
        assertTrue(shown.contains("Sky Runner update 1.4"));
        assertFalse("no other editor's article", shown.contains("Drift King guide"));
        assertEquals("Editor", String.valueOf(activity.getTitle()));

        // each article's row is drawn with its title; a tap where the row is drawn opens the article
        View title = await(() -> {
            View a = withText(activity.getWindow().getDecorView(), "Sky Runner update 1.4");
            View b = withText(activity.getWindow().getDecorView(), "Five puzzle games to try");
            return a != null && b != null && a.getWidth() > 0 && a.getHeight() > 0 && b.getWidth() > 0 && b.getHeight() > 0 ? b : null;
        });
        assertNotNull("both rows are drawn with their titles", title);
        assertNotNull("the unread article's row reads 0 plays", drawnInRow(title, "0 plays"));
        assertTrue(Screens.tap(title));
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens the article", article);
        assertEquals("com.obmelin.original.detail.OriginalDetailNewActivity", article.getComponent().getClassName());
        assertEquals(502L, article.getLongExtra("data", 0));

        // the article read, its editor's card opens the editor's page again: the article's row reads one play
        com.obmelin.original.detail.OriginalDetailNewActivity page = Robolectric.buildActivity(
                com.obmelin.original.detail.OriginalDetailNewActivity.class, article).setup().get();
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "file:///android_asset/original_detail.html");
        assertNotNull("the article is read", await(() -> page.detailTO != null ? page : null));
        page.detailJs.toEditor();
        EditorDetailActivity again = Robolectric.buildActivity(EditorDetailActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View read = await(() -> {
            View t = withText(again.getWindow().getDecorView(), "Five puzzle games to try");
            return t != null ? drawnInRow(t, "1 plays") : null;
        });
        assertNotNull("the read article's row reads 1 plays: " + texts(again.getWindow().getDecorView()), read);
    }

    /** The text drawn with a width in the list row of the title view, or null. */
    private static View drawnInRow(View title, String text) {
        View row = title;
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        View v = withText(row, text);
        return v != null && v.getWidth() > 0 && v.getHeight() > 0 ? v : null;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aGuideRowShowsItsTitleAndSummaryAndOpensTheGuide() throws Exception {
        // a guide (CateCode 003) is drawn with the announcement row: its title and its summary, the row opens it
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.openEditorPage(app, 72L, "Guest");
        EditorDetailActivity activity = Robolectric.buildActivity(EditorDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View page = activity.getWindow().getDecorView();
        View title = await(() -> {
            View t = withText(page, "Drift King guide");
            return t != null && t.getWidth() > 0 && t.getHeight() > 0 ? t : null;
        });
        assertNotNull("the guide's title is drawn", title);
        View summary = withText(page, "Brake before the corner, not in it.");
        assertNotNull("the guide's summary is shown", summary);
        assertTrue("the guide's summary is drawn", summary.getWidth() > 0 && summary.getHeight() > 0);

        assertTrue(Screens.tap(title));
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens the guide", article);
        assertEquals("com.obmelin.original.detail.OriginalDetailNewActivity", article.getComponent().getClassName());
        assertEquals(503L, article.getLongExtra("data", 0));
    }
}
