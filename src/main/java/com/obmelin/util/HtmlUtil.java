package com.obmelin.util;

import app.ui.HtmlTextUtils;

/** Server HTML as plain text for the data layer (news previews, resource notes and descriptions). */
public final class HtmlUtil {

    private HtmlUtil() {
    }

    /** The HTML's text without tags, trimmed. */
    public static String formatHtml(String html) {
        return formatHtml(html, true);
    }

    /** The HTML's text without tags (images dropped); with trim, surrounding blanks are cut. */
    public static String formatHtml(String html, boolean trim) {
        return HtmlTextUtils.toPlainText(html, trim);
    }

    /** Post HTML ready for Html.fromHtml (images kept): null as empty, line breaks as br tags. */
    public static String prepareHtml(String html) {
        return html == null ? "" : html.replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
