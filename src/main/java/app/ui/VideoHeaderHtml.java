/*
 * Renders a video page header as HTML: the title, author, publish time and play count, an optional
 * row of tag links, then either a clickable banner image or a divider line. Tags arrive as one
 * comma-separated string, and each becomes a link calling dj.jumpToVideoTagListActivity with the
 * category id. Text placed in markup goes through TextUtils.htmlEncode, and text placed inside
 * JavaScript string literals goes through escapeJs.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.AdvBannerTO;

import app.geetest.UiHelper;
import app.original.detail.BaseHtmlBuilder;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class VideoHeaderHtml extends BaseHtmlBuilder {

    public String author;
    public String title;
    public int category;
    public long publishTime;
    public long categoryId;
    public int playCount;
    public String tags;
    /**
     * The constructor does not set this field, so it must be assigned before buildHtml for the
     * banner to appear; otherwise the divider line is drawn.
     */
    public AdvBannerTO banner;

    /**
     * showImage, imageMode and immediatelyFetchImage are accepted but not stored.
     */
    public VideoHeaderHtml(Context context, boolean showImage, boolean imageMode, boolean immediatelyFetchImage,
                           int category, String title, String author, long publishTime,
                           int playCount, String tags, long categoryId) {
        super(context);
        this.title = title;
        this.category = category;
        this.author = author;
        this.publishTime = publishTime;
        this.playCount = playCount;
        this.tags = tags;
        this.categoryId = categoryId;
    }

    public String buildHtml() {
        StringBuffer html = new StringBuffer();
        StringUtils.appendFormatted("<div class=\"header\" style=\"background:%s;\">", new Object[]{"#fff"}, html, "<div class=\"header-show\">");
        StringUtils.appendFormatted("<span id=\"title\">%s</span>", new Object[]{TextUtils.htmlEncode(String.valueOf(title))}, html, "<div style=\"bottom:0;left:0;line-height:20px;font-size:14px;padding-bottom:15px;padding-top:15px;\">");
        String author = this.author;
        String time = UiHelper.formatDate(publishTime, "yyyy-MM-dd HH:mm");
        html.append("<div style=\"float:left;\">");
        html.append(String.format("<span style=\"float:left;color:#149CEA;\">%s</span>", TextUtils.htmlEncode(String.valueOf(author))));
        StringUtils.appendFormatted("<span style=\"color:#a7a7a7;\">&nbsp;&nbsp;|&nbsp;&nbsp;%s</span>", new Object[]{time}, html, "</div>");
        html.append(String.format("<span style=\"float:right;color:#a7a7a7;\">%s</span>", playCount + context.getString(R.string.video_play_count)));
        ArrayList tagList = new ArrayList();
        if (!TextUtils.isEmpty(tags)) {
            // StringTokenizer skips empty tokens, so "rpg,,puzzle" gives two tags. A string of
            // only commas gives none, and the whole tag block is then left out.
            StringTokenizer st = new StringTokenizer(tags, ",");
            while (st.hasMoreTokens()) {
                tagList.add(st.nextToken());
            }
        }
        if (tagList.size() > 0) {
            html.append("<br>");
            html.append("<div style=\"float:left;\">");
            html.append("<ul class=\"sort-nav\">");
            html.append(String.format("<li><span style=\"color:#999999;\">%s</span></li>", context.getString(R.string.video_tags_relation_topic)));

            Iterator tagIterator = tagList.iterator();
            while (tagIterator.hasNext()) {
                String tag = (String) tagIterator.next();
                html.append(String.format("<li><a class=\"tag\" href=\"javascript:dj.jumpToVideoTagListActivity(%s,\'%s\');\" >%s</a></li>", new Object[]{Long.valueOf(categoryId), escapeJs(tag), TextUtils.htmlEncode(tag)}));
            }
            html.append("</ul>");
            html.append("</div>");
        }

        html.append("</div></div></div></div>");

        // TextUtils.isEmpty also catches a null icon, so a banner without an icon is treated as no
        // banner.
        if (banner != null && !TextUtils.isEmpty(banner.getIcon())) {
            // %d%% prints 100 followed by a literal percent sign, giving width:100%. Only the
            // forward URL needs escapeJs, because the id and type are numbers.
            html.append(String.format("<div onclick=\"javascript:dj.toAdvDetail('%s','%s','%s')\" style=\"background-color:#ffffff;width:%d%%;\">", new Object[]{escapeJs(banner.getForwardUrl()), Long.valueOf(banner.getResourceId()), Long.valueOf(banner.getResourceType()), Integer.valueOf(100)}));
            html.append(String.format("<img src=\"%s\" style=\"width:%d%%;\">", new Object[]{TextUtils.htmlEncode(banner.getIcon()), Integer.valueOf(100)}));
            html.append("</img>");
            html.append("</div>");
        } else {
            html.append("<div class=\"video-line\"></div>");
        }

        return html.toString();
    }

    private static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
