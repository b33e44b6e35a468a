/*
 * Builds the hot-recommend section shown after an article. It starts with a heading and an editor
 * block with avatar, name and signature that calls dj.toEditor when tapped. It ends with a list of
 * news titles, each linking to dj.toNewsDetail with its id. The editor and the list are read
 * without null checks, so both must be set; an empty list gives an empty ul.
 */
package com.obmelin.original.detail;

import android.content.Context;
import android.text.TextUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalDetailHotNewsTO;
import com.obmelin.data.api.to.OriginalEditorTO;

import java.util.List;

public final class HotNewsHtmlBuilder extends HtmlBuilder {
    private OriginalEditorTO editor;
    private List<OriginalDetailHotNewsTO> hotNews;

    public HotNewsHtmlBuilder(Context context, OriginalEditorTO editor, List<OriginalDetailHotNewsTO> hotNews) {
        super(context);
        this.editor = editor;
        this.hotNews = hotNews;
    }

    public final String toHtml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<div class=\"table-after-line\"></div>");
        buffer.append("<div class=\"news-list\">");
        buffer.append(String.format("<h2 class=\"hot-zone\"><span>%s</span></h2>", this.context.getString(R.string.hot_recommend)));
        // Formatting with an empty argument array returns the text unchanged.
        buffer.append(String.format("<div class=\"author\" onclick=\"dj.toEditor()\">", new Object[0]));
        buffer.append(String.format("<div class=\"div-1\"><img src=\"%s\" alt=\"\" title=\"\"></div>", escape(this.editor.getEditorAvatar())));
        buffer.append("<div class=\"div-2\">");
        buffer.append(String.format("<p class=\"p1\">%s</p>", escape(this.editor.getEditorName())));
        buffer.append(String.format("<p class=\"p2\">%s</p>", escape(this.editor.getSignature())));
        buffer.append("</div>");
        buffer.append("</div>");
        buffer.append("<ul>");
        for (OriginalDetailHotNewsTO orNews : this.hotNews) {
            // The id is numeric, so it goes unquoted into the JavaScript call, while the title is
            // HTML-encoded.
            buffer.append(String.format("<li><a href=\"javascript:dj.toNewsDetail(%s)\"  class=\"omit\">%s</a></li>", Long.valueOf(orNews.getId()), escape(orNews.getTitle())));
        }
        buffer.append("</ul>");
        buffer.append("</div>");
        return buffer.toString();
    }

    private static String escape(Object value) {
        return value == null ? null : TextUtils.htmlEncode(value.toString());
    }
}
