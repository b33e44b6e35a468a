/*
 * Builds the top HTML of an article page. It starts with a white spacer matching the action bar,
 * then the title. Except for activity news, it adds a line with editor, edit time and page views,
 * then a table with the score, the comments and the summary. Every piece is appended to one
 * buffer, and the buffer is returned.
 */
package app.original.detail;

import android.content.Context;
import android.text.TextUtils;

import app.geetest.UiHelper;
import app.ui.UiUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.OriginalCommentTO;
import com.obmelin.data.api.to.OriginalDetailNewsTO;

import java.util.LinkedList;
import java.util.List;

public class NewsHtmlBuilder2 extends BaseHtmlBuilder {

    public OriginalDetailNewsTO news;

    public NewsHtmlBuilder2(Context context, OriginalDetailNewsTO news) {
        super(context);
        this.news = news;
    }

    public String buildHtml() {
        StringBuffer buffer = new StringBuffer();
        // Spacer height in CSS px is the action bar height plus DiguaApp.spareInt, divided by
        // screen density and truncated. For example, a sum of 168 at density 3.0 gives 56px.
        buffer.append(String.format("<div style=\"background:%s;height:%s;\"></div>",
                "#fff", (int) ((UiUtils.getActionBarHeight(context) + DiguaApp.spareInt) / context.getResources().getDisplayMetrics().density) + "px"));
        buffer.append(String.format("<div class=\"header\" style=\"background:%s;\">", "#fff"));
        buffer.append(String.format("<div class=\"header-show\">"));
        buffer.append(String.format("<span id=\"title\">%s</span>", escape(news.getTitle())));
        // Activity news closes the header-show and header divs right after the title and skips the
        // meta line and the score table.
        if (news.isActivity()) {
            buffer.append("</div></div>");
            return buffer.toString();
        }

        buffer.append("<div style=\"bottom:0;left:0;line-height:20px;font-size:14px;padding-bottom:15px;padding-top:15px\">");

        String formatSourceName = news.getEditorName();
        String formatEditTime = news.getEditTime();
        // Drops the seconds by parsing with seconds and formatting without them. If parsing fails,
        // the raw string is kept. An empty value skips the reformat, and null shows as "null".
        if (!TextUtils.isEmpty(formatEditTime)) {
            try {
                formatEditTime = UiHelper.formatDate(
                        UiHelper.parseDate(formatEditTime, "yyyy-MM-dd HH:mm:ss").getTime(),
                        "yyyy-MM-dd HH:mm");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        buffer.append("<div style=\"float:left;\">");

        buffer.append(String.format(
                "<span style=\"float:left;color:#149CEA;\">%s</span>", escape(formatSourceName)));
        buffer.append(String.format(
                "<span style=\"color:#a7a7a7;\">&nbsp;&nbsp;|&nbsp;&nbsp;%s</span>", escape(formatEditTime)));
        buffer.append("</div>");
        // The page view count is joined with the read-count label without escaping.
        buffer.append(String.format("<span style=\"float:right;color:#a7a7a7;\">%s</span>",
                news.getPageViews() + context.getString(R.string.readcount)));
        // Closes the meta block, header-show and header.
        buffer.append("</div></div></div>");
        List<OriginalCommentTO> comments = news.getSortedComments();
        if (comments != null && !comments.isEmpty()) {
            // Splits comments into good and bad while keeping the sorted order. Good ones are
            // listed first.
            LinkedList<OriginalCommentTO> goodComments = new LinkedList<OriginalCommentTO>();
            LinkedList<OriginalCommentTO> badComments = new LinkedList<OriginalCommentTO>();
            for (OriginalCommentTO comment : comments) {
                if (comment.isGoodComment()) {
                    goodComments.addLast(comment);
                } else {
                    badComments.addLast(comment);
                }
            }
            buffer.append("<div class=\"score\">");
            buffer.append("<table cellspacing=\"0\" class=\"table\">");
            buffer.append("<tbody>");
            buffer.append("<tr>");
            // The score cell spans one row per comment, because the first row holds one comment
            // and each remaining comment gets its own row. For example, 2 good and 1 bad comments
            // give rowspan 3.
            buffer.append(String.format("<td rowspan=\"%d\" id=\"score\">%s</td>", comments.size(), news.getScore()));
            OriginalCommentTO comment;
            // The list is non-empty here, so at least one queue has an item and this poll never
            // returns null.
            if (goodComments.size() > 0) {
                comment = goodComments.poll();
                buffer.append(String.format("<td class=\"feature\"><span class=\"right omit\">%s</span></td>", escape(comment.getComment())));
            } else {
                comment = badComments.poll();
                buffer.append(String.format("<td class=\"feature\"><span class=\"wrong omit\">%s</span></td>", escape(comment.getComment())));
            }

            buffer.append("</tr>");

            // Remaining good comments come first, marked right, and then all bad comments, marked
            // wrong.
            for(comment = goodComments.poll(); comment != null; comment = goodComments.poll()) {
                buffer.append("<tr>");
                buffer.append(String.format("<td class=\"feature\"><span class=\"right omit\">%s</span></td>", escape(comment.getComment())));
                buffer.append("</tr> ");
            }

            for(comment = badComments.poll(); comment != null; comment = badComments.poll()) {
                buffer.append("<tr>");
                buffer.append(String.format("<td class=\"feature\"><span class=\"wrong omit\">%s</span></td>", escape(comment.getComment())));
                buffer.append("</tr> ");
            }

            buffer.append("<tr>");
            // The summary row spans both columns under the score cell.
            buffer.append(String.format("<td class=\"feature\" id=\"feature\" colspan=\"2\">%s</td>", escape(news.getSummary())));
            buffer.append("</tr> ");
            buffer.append("</tbody>");
            buffer.append("</table>");
            buffer.append("</div>");
            buffer.append("<div class=\"table-after-line\"></div>");
        }

        return buffer.toString();
    }

    /**
     * Encodes the value's string form, so null becomes the text "null".
     */
    private static String escape(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
