/*
 * Renders the article header: a coloured block with the title, edit time, author and page views.
 * When comments exist, a score table follows that lists good comments before bad ones and ends
 * with the summary. The colour depends only on the title, so a given title always gets the same
 * colour. Text fields are HTML-encoded before insertion.
 */
package com.obmelin.original.detail;

import android.content.Context;
import android.text.TextUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalCommentTO;
import com.obmelin.data.api.to.OriginalDetailNewsTO;
import com.obmelin.util.DateFormatter;

import java.util.LinkedList;
import java.util.List;

public final class NewsHeaderHtmlBuilder extends HtmlBuilder {
    private static final String[] COLORS = {"#1192e5", "#ff6d6d", "#d4a612", "#008972"};
    private String headerColor;
    private OriginalDetailNewsTO news;

    public NewsHeaderHtmlBuilder(Context context, OriginalDetailNewsTO news) {
        super(context);
        this.news = news;
        // The title hash, made positive by Math.abs and taken modulo the four colours, picks the
        // colour, so the title must be non-null.
        int index = Math.abs(news.getTitle().hashCode()) % COLORS.length;
        this.headerColor = COLORS[index];
    }

    public final String toHtml() {
        StringBuffer html = new StringBuffer();
        html.append(String.format("<div class=\"header\" style=\"background:%s;\">", this.headerColor));
        html.append("<div class=\"header-show\">");
        html.append(String.format("<p id=\"title\">%s</p>", escape(this.news.getTitle())));
        html.append("<p id=\"information\">");
        String timeStr = this.news.getEditTime();
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                // Reformats the "yyyy-MM-dd HH:mm:ss" text to minute precision, dropping the
                // seconds. If parsing or formatting throws, the stack trace is printed and the raw
                // string is shown unchanged.
                timeStr = DateFormatter.format(DateFormatter.parse(timeStr, "yyyy-MM-dd HH:mm:ss").getTime(), "yyyy-MM-dd HH:mm");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        html.append(String.format("<span>%s</span>", escape(timeStr)));
        // The author string resource takes the encoded editor name as its format argument.
        html.append(String.format("<span> | %s</span>", this.context.getString(R.string.author, escape(this.news.getEditorName()))));
        html.append(" <span> | </span>");
        html.append("<span >");
        html.append(String.format("<span >%d</span>", Integer.valueOf(this.news.getPageViews())));
        html.append(String.format(" <span>%s</span>", this.context.getString(R.string.detail_page_views)));
        html.append("</span></p></div></div>");
        List<OriginalCommentTO> orComments = this.news.getSortedComments();
        if (orComments != null && !orComments.isEmpty()) {
            // Splits the comments into good and bad queues; each keeps the order of the sorted
            // list.
            LinkedList<OriginalCommentTO> okay = new LinkedList<>();
            LinkedList<OriginalCommentTO> evil = new LinkedList<>();
            for (OriginalCommentTO comment : orComments) {
                if (comment.isGoodComment()) {
                    okay.addLast(comment);
                } else {
                    evil.addLast(comment);
                }
            }
            html.append("<div class=\"score\">");
            html.append("<table cellspacing=\"0\" class=\"table\">");
            html.append("<tbody>");
            html.append("<tr>");
            // The score cell sits in the first row with its rowspan set to the comment count,
            // beside the first comment.
            html.append(String.format("<td rowspan=\"%d\" id=\"score\">%s</td>", Integer.valueOf(orComments.size()), Float.valueOf(this.news.getScore())));
            // The first row takes the first good comment, or the first bad one if there are none.
            // Because the list is non-empty, evil then holds at least one comment.
            if (okay.size() > 0) {
                html.append(String.format("<td class=\"feature\"><span class=\"right omit\">%s</span></td>", escape(okay.poll().getComment())));
            } else {
                html.append(String.format("<td class=\"feature\"><span class=\"wrong omit\">%s</span></td>", escape(evil.poll().getComment())));
            }
            html.append("</tr>");
            // The remaining comments follow, good ones first; e.g. [good A, bad B, good C] gives
            // rows A, C, B, then the summary row.
            if (okay.size() > 0) {
                while (true) {
                    OriginalCommentTO comment2 = okay.poll();
                    if (comment2 == null) {
                        break;
                    }
                    html.append("<tr>");
                    html.append(String.format("<td class=\"feature\"><span class=\"right omit\">%s</span></td>", escape(comment2.getComment())));
                    html.append("</tr> ");
                }
            }
            if (evil.size() > 0) {
                while (true) {
                    OriginalCommentTO comment3 = evil.poll();
                    if (comment3 == null) {
                        break;
                    }
                    html.append("<tr>");
                    html.append(String.format("<td class=\"feature\"><span class=\"wrong omit\">%s</span></td>", escape(comment3.getComment())));
                    html.append("</tr> ");
                }
            }
            html.append("<tr>");
            // The summary spans both columns of the table.
            html.append(String.format("<td class=\"feature\" id=\"feature\" colspan=\"2\">%s</td>", escape(this.news.getSummary())));
            html.append("</tr> ");
            html.append("</tbody>");
            html.append("</table>");
            html.append("</div>");
            // With no comments, the header ends after the information line, with no score table or
            // separator line.
            html.append("<div class=\"table-after-line\"></div>");
        }
        return html.toString();
    }

    private static String escape(Object value) {
        return value == null ? null : TextUtils.htmlEncode(value.toString());
    }
}
