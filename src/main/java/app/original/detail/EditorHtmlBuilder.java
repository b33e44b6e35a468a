/*
 * Builds an HTML fragment with the editor card (avatar, name and signature), then a heading and a
 * list of hot news links. Clicks go to a JavaScript object named dj: the card calls dj.toEditor()
 * and each item calls dj.toNewsDetail with its news id. Text values are HTML-encoded through
 * escape.
 */
package app.original.detail;

import android.content.Context;
import android.text.TextUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalDetailHotNewsTO;
import com.obmelin.data.api.to.OriginalEditorTO;

import java.util.List;

public class EditorHtmlBuilder extends BaseHtmlBuilder {

    public OriginalEditorTO editor;
    public List<OriginalDetailHotNewsTO> hotNewsList;

    public EditorHtmlBuilder(Context context, OriginalEditorTO editor,
                             List<OriginalDetailHotNewsTO> hotNewsList) {
        super(context);
        this.editor = editor;
        this.hotNewsList = hotNewsList;
    }

    public String buildHtml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<div class=\"table-after-line\"></div>");
        buffer.append("<div class=\"news-list\">");
        buffer.append(String.format("<div class=\"author\" onclick=\"dj.toEditor()\">"));
        buffer.append(String.format("<div class=\"div-1\"><img src=\"%s\" alt=\"\" title=\"\"></div>",
                escape(editor.getEditorAvatar())));
        buffer.append(String.format("<div class=\"div-2\">"));
        buffer.append(String.format("<p class=\"p1\">%s</p>", escape(editor.getEditorName())));
        buffer.append(String.format("<p class=\"p2\">%s</p>", escape(editor.getSignature())));
        buffer.append("</div>");
        buffer.append("</div>");
        buffer.append(String.format("<h2 class=\"hot-zone\"><span>%s</span></h2>",
                context.getString(R.string.depressions)));
        buffer.append("<ul>");
        // editor and hotNewsList must be non-null. An empty list gives an empty ul element.
        for(OriginalDetailHotNewsTO hotNews : hotNewsList) {
            // The id goes into the javascript: link without escaping. Only the title is encoded.
            buffer.append(String.format("<li><a href=\"javascript:dj.toNewsDetail(%s)\"  class=\"omit\">%s</a></li>",
                    hotNews.getId(), escape(hotNews.getTitle())));
        }
        buffer.append("</ul>");
        buffer.append("</div>");
        return buffer.toString();
    }

    /**
     * String.valueOf turns null into the text "null", so a missing field shows as that word
     * instead of throwing.
     */
    private static String escape(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

}
