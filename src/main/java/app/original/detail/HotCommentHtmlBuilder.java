/*
 * Renders the hot comments as one HTML fragment with the same markup as CommentHtmlBuilder,
 * differing only in the section heading resource. Each comment becomes a list item with avatar,
 * nickname, optional like count, date, a reply block and body text; names, avatar URLs and reply
 * IP strings are HTML-encoded, while comment and reply text is converted by EmojiManager.toHtml.
 * The separator and news-list container opened at the start are closed by the final
 * appendAndToString.
 */
package app.original.detail;

import android.content.Context;
import android.text.TextUtils;

import app.comment.EmojiManager;
import app.geetest.UiHelper;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;

import java.util.List;

public class HotCommentHtmlBuilder extends BaseHtmlBuilder {
    /**
     * Hot comments in display order; read without a null check, so it must be set before
     * buildHtml.
     */
    public List<CommentTO> comments;

    public HotCommentHtmlBuilder(Context context, long newsId, long commentId, String replyUrl, List<CommentTO> comments) {
        super(context);
        this.comments = comments;
    }

    public String buildHtml() {
        Context context = this.context;
        // Opens with a separator line and the news-list container.
        StringBuilder sb = StringUtils.newStringBuilder(
            "<div style=\"position:relative;height:1px;background-color:#f0f2f5;left:0;right:0;margin:10px 20px;\"></div>",
            "<div class=\"news-list\">"
        );
        sb.append(String.format(
            "<h2 class=\"hot-cmt\"><span>%s</span></h2>",
            context.getResources().getString(R.string.hot_comments_title)
        ));
        sb.append("<ul>");
        // A single emoji converter serves all comments and replies in this pass.
        EmojiManager emojiManager = EmojiManager.getInstance(context);
        for (int i = 0; i < this.comments.size(); i++) {
            CommentTO comment = this.comments.get(i);
            sb.append("<li><div class=\"cmt-item\">");
            sb.append(String.format(
                    "<div><img class=\"cmt-avatar\" src=\"%s\" /></div>",
                    escapeHtml(comment.getAvatar())
            ));
            sb.append("<div class=\"cmt-body\">");
            sb.append(String.format(
                    "<span class=\"cmt-user\">%s</span>",
                    escapeHtml(comment.getNickName())
            ));
            sb.append("<div class=\"cmt-fav\">");
            // Zero or negative like counts produce no span, leaving an empty cmt-fav div.
            if (comment.getGoodRatingCnt() > 0) {
                sb.append(String.format(
                    "<span>%s</span>",
                    context.getString(R.string.comment_good_count, comment.getGoodRatingCnt())
                ));
            }
            sb.append("</div>");
            // Creation date rendered with a year, month, day pattern.
            sb.append(String.format(
                    "<div class=\"cmt-time\"><span>%s</span></div>",
                    UiHelper.formatDate(
                            comment.getCreatedDate(),
                            "yyyy年MM月dd日"
                    )
            ));
            sb.append("<div class=\"cmt-content\">");
            List<CommentTO> replies = comment.getReplies();
            // Reply markup is assembled separately and goes before the comment text; null or empty
            // replies are skipped.
            if (replies != null && replies.size() > 0) {
                StringBuilder replyBuilder = new StringBuilder();
                for (CommentTO reply : replies) {
                    replyBuilder.insert(0, "<div class=\"reply\">");
                    replyBuilder.append("<div style=\"vertical-align:middle;\">");

                    replyBuilder.append(String.format(
                            "<span class=\"cmt-user\">%s</span>",
                            escapeHtml(reply.getNickName())
                    ));
                    replyBuilder.append(String.format(
                            "<span class=\"subcmt-ip\">%s</span>",
                            escapeHtml(reply.getIpAddress())
                    ));
                    // Boxing the floor lets the %s placeholder print it as a decimal number.
                    replyBuilder.append(String.format(
                            "<span class=\"floor_num\">%s</span>",
                            Integer.valueOf(reply.getFloor())
                    ));

                    replyBuilder.append("</div>");
                    replyBuilder.append(String.format(
                            "<div>%s</div>",
                            emojiManager.toHtml(reply.getComment())
                    ));
                    replyBuilder.append("</div>");
                }
                sb.append(replyBuilder.toString());
            }
            sb.append(emojiManager.toHtml(comment.getComment()));
            sb.append("</div>");
            sb.append("</div></li>");
        }
        // Closes the list and container, returning the whole fragment.
        return StringUtils.appendAndToString(sb, "</ul>", "</div>");
    }

    /**
     * HTML-encodes text through TextUtils.htmlEncode, passing null through unchanged.
     */
    private static String escapeHtml(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }
}
