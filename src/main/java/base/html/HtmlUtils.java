package base.html;

import com.obmelin.data.api.to.ScreenshotTO;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import java.util.ArrayList;

import app.ui.AppUtils;
import app.ui.HtmlTextUtils;

/** HTML helpers of the forum post page; the work is handed on to HtmlTextUtils and AppUtils. */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /** A piece of post HTML as styled text, without the trailing blank lines. */
    public static CharSequence formatHtml(String html) {
        return HtmlTextUtils.fromHtml(html, true);
    }

    /** The post's images, in order. */
    public static ArrayList<ScreenshotTO> parseScreenshots(String html) {
        return AppUtils.parseScreenshots(html);
    }

    /**
     * Spans styled "text-decoration: underline" become u tags, which Html.fromHtml shows
     * underlined; the node itself and its descendants are rewritten in place.
     */
    public static void replaceUnderlineSpans(Node node) {
        if (node instanceof Element) {
            for (Element span : ((Element) node).select("span[style*=underline]")) {
                span.tagName("u");
            }
        }
    }
}
