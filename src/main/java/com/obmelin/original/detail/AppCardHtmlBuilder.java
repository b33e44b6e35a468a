/*
 * Renders one app as an HTML card with its icon, name, category, the first package's formatted
 * file size and a download link that calls dj.download with the app's ref. ArticleHtmlBuilder puts
 * the card into article content in place of the "<!--ref-->" comment that getMarker builds from
 * the same ref.
 */
package com.obmelin.original.detail;

import android.content.Context;
import android.text.TextUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalAppTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.util.FileSizeFormatter;

import java.util.List;

public final class AppCardHtmlBuilder extends HtmlBuilder {
    private OriginalAppTO app;

    public AppCardHtmlBuilder(Context context, OriginalAppTO app) {
        super(context);
        this.app = app;
    }

    /**
     * Needs a non-null resource with at least one package, because the file size comes only from
     * packages.get(0). ArticleHtmlBuilder builds cards only for apps that meet this.
     */
    public final String toHtml() {
        StringBuffer buffer = new StringBuffer();
        ResourceTO resource = this.app.getResource();
        buffer.append("<div class=\"main-logo of\">");
        buffer.append(String.format("<img src=\"%s\" alt=\"\" title=\"\" class=\"fl\">", escape(resource.getIconUrl())));
        buffer.append("<div class=\"main-logo-info fl\">");
        buffer.append(String.format("<p class=\"p1\">%s</p>", escape(resource.getName())));
        List<PackageTO> packages = resource.getPackages();
        String fileSize = FileSizeFormatter.format(Long.valueOf(packages.get(0).getFileSize()));
        buffer.append(String.format("<p class=\"p2\"><span>%s&nbsp;&nbsp;%s</span></p>", escape(this.app.getCategory()), fileSize));
        buffer.append("</div>");
        String downloadText = this.context.getString(R.string.download);
        buffer.append(String.format("<a href=\"javascript:dj.download('%s');\" title=\"\" class=\"download\">%s</a>", this.app.getRef(), downloadText));
        buffer.append("</div>");
        return buffer.toString();
    }

    public final String getMarker() {
        return String.format("<!--%s-->", this.app.getRef());
    }

    /**
     * Returns null for a null value; any other value is turned into text with toString and then
     * HTML-encoded.
     */
    private static String escape(Object value) {
        return value == null ? null : TextUtils.htmlEncode(value.toString());
    }
}
