/*
 * Builds the HTML body shown for a news article. buildHtml takes the article content and replaces
 * each <!--ref--> placeholder with markup for the matching image or video. It wraps the result in
 * a div styled from the chosen font size and side padding, then appends a card for the related
 * game. That card shows the game's size and a download label taken from its current download
 * state. Values placed into inline JavaScript go through escapeJsAttr, and text shown as HTML goes
 * through encodeHtml.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.NewsDetailVideoTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.OriginalDetailImageTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

import app.backup.task.DownloadStateTracker;
import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.original.detail.BaseHtmlBuilder;

import java.util.List;

public class NewsHtmlBuilder extends BaseHtmlBuilder {

    /**
     * Both padding and imageWidth are derived from the text width in the constructor and are
     * written as pixel values into the generated styles.
     */
    public int padding;
    public int fontSize;
    public int imageWidth;

    public NewsTO news;
    public long newsId;
    public long authorId;

    /**
     * getCoercedTextWidth is the usable width in pixels. For example, 1000 gives imageWidth 900
     * and padding 50 per side, so a full-width image plus both paddings fills the width exactly.
     */
    public NewsHtmlBuilder(Context context, int getCoercedTextWidth, NewsTO detail, int fontSize, long newsId, long authorId) {
        super(context);

        this.news = detail;
        this.fontSize = fontSize;

        imageWidth = (int) (getCoercedTextWidth * 0.9);
        padding = (int) (getCoercedTextWidth * 0.05);
        this.newsId = newsId;
        this.authorId = authorId;
    }

    @Override
    public String buildHtml() {

        // Placeholder substitution runs only for non-empty content.
        String htmlContent = news.getContent();

        if (!TextUtils.isEmpty(htmlContent)) {
            List<OriginalDetailImageTO> imageList = news.getImages();
            if (imageList != null && !imageList.isEmpty()) {
                // The index advances for every list entry, null or not. It therefore matches the
                // image's position in getImages(), which is the value passed to dj.toGallery.
                int i = 0;
                for (OriginalDetailImageTO img : imageList) {
                    // String.replace swaps every occurrence of the marker, so a ref that appears
                    // twice produces its markup twice.
                    String ref = "<!--" + img.getRef() + "-->";
                    String html = getMainImageHTML(img, i++);
                    // An empty result, which only a null image produces, leaves that placeholder
                    // in the content untouched.
                    if (!TextUtils.isEmpty(html)) {
                        htmlContent = htmlContent.replace(ref, html);
                    }
                }
            }

            List<NewsDetailVideoTO> videoList = news.getVideos();
            if (videoList != null && !videoList.isEmpty()) {
                for (NewsDetailVideoTO video : videoList) {
                    String ref = "<!--" + video.getRef() + "-->";
                    String title = news.getTitle();
                    String html = getVideoHTML(videoList, video, title, newsId, authorId);
                    // Unlike image markup, video markup always replaces its placeholder.
                    htmlContent = htmlContent.replace(ref, html);
                }
            }
        }

        StringBuffer html = new StringBuffer();

        // The defaults are 18px at 160%. fontSize 0 gives 16px and 1 gives 18px, both at 160%,
        // while 2 gives 22px at 180%. Any other value keeps the defaults.
        String fontSizeString = "18px";
        String lineHeight = "160%";
        switch (fontSize) {
            case 0:
                lineHeight = "160%";
                fontSizeString = "16px";
                break;
            case 1:
                lineHeight = "160%";
                fontSizeString = "18px";
                break;
            case 2:
                lineHeight = "180%";
                fontSizeString = "22px";
                break;
        }

        // The padding value sets only the left and right padding; top and bottom are fixed at 5px.
        html.append(String.format("<div class = \"video-content\" style=\"padding: 5px %dpx;font-size:%s;line-height:%s;\" id=\"djtext\">",
                padding, fontSizeString, lineHeight));
        html.append(htmlContent);

        // The related-game card goes inside the same div, after the article content. It is an
        // empty string when there is no package detail.
        String game = getRelatedGameHTML();
        html.append(game);

        html.append("</div>");
        return html.toString();
    }

    /**
     * Produces a holder div containing the hidden main picture and a loading image, and both call
     * dj.toGallery with the image's index when clicked.
     */
    private String getMainImageHTML(OriginalDetailImageTO img, int index) {

        if (img == null) {
            return "";
        }

        StringBuffer image = new StringBuffer();
        image.append("<div class=\"main-pic-outer\">");

        int targetWidth, targetHeight;
        // When dimensions are known, an image narrower than half of imageWidth keeps its own
        // width, and a wider one is set to imageWidth; the height is scaled to keep the ratio.
        // With imageWidth 900, a 400x300 image stays 400x300, while a 1200x800 image becomes 900
        // wide and 800*900/1200 = 600 high.
        if (img.getWidth() > 0 && img.getHeight() > 0) {
            if (img.getWidth() < imageWidth / 2) {
                targetWidth = img.getWidth();
            } else {
                targetWidth = imageWidth;
            }
            // Multiplying before dividing keeps integer precision, and the result is truncated.
            targetHeight = (img.getHeight() * targetWidth / img.getWidth());

            image.append(String.format("<div class=\"holder\" style=\"width:%dpx;height:%dpx;\" >",
                    targetWidth, targetHeight));

            // The picture starts hidden with a transparent source and uses the ref as its id. The
            // loading image's id is the ref plus _loading, which pairs the two elements.
            image.append(String.format("<img src=\"" + "images/transparent.png"
                    + "\" alt=\"\" title=\"\" id=\"%s\" class=\"main-pic\" name=\"pics\" style=\"width:%dpx;height:%dpx;display:none;\" onclick=\"dj.toGallery(%d);\">",
                    img.getRef(), targetWidth, targetHeight, index));

            if (!UiHelper.canLoadImages(context)) {
                DownloadHelper.isNetworkOk();
            }
            String url = "images/loading-bear.gif";
            image.append(new StringBuffer().append("<img src=\"" + url
                    + "\" alt=\"loading\" title=\"loading\" class=\"loading-bear\" id=\"" + img.getRef() + "_loading\" onclick=\"dj.toGallery(" + index + ");\" >"));
        } else {
            // Without usable dimensions, the holder and the picture use 100% width with auto
            // height, and both images start with an empty source.
            targetWidth = 100;

            image.append(String.format("<div class=\"holder\" style=\"width:%d%%;height:%s;\" >", targetWidth, "auto"));

            image.append(String.format("<img src=\"\" alt=\"\" title=\"\" id=\"%s\" class=\"main-pic\" name=\"pics\" style=\"width:%d%%;height:%s;display:none;\" onclick=\"dj.toGallery(%d);\">",
                    img.getRef(), targetWidth, "auto", index));

            image.append("<img src=\"\"  class=\"loading-bear\" id=\"" + img.getRef() + "_loading\" onclick=\"dj.toGallery(" + index + ");\" >");
        }

        // The first closing tag ends the holder div and the second ends the main-pic-outer div.
        image.append("</div>");

        image.append("</div>");

        return image.toString();
    }

    /**
     * Builds a black box, 100% wide and 200px tall, that calls dj.jumpToVideo with the stream URL,
     * video URL, news id, author id and title. A background image and a play icon are layered over
     * it.
     */
    private String getVideoHTML(List<NewsDetailVideoTO> videoList, NewsDetailVideoTO video, String title, long newsId, long authorId) {
        StringBuffer video_url = new StringBuffer();
        String videoHolder = "<div onclick=\"javascript:dj.jumpToVideo('%s','%s',%s,%s,'%s')\" style=\"position:relative;" +
                "background-color:#000000;width:%d%%; height:%dpx;\">";
        // The string arguments are escaped because they sit inside quoted literals in an onclick
        // attribute. The two ids are longs and are inserted unquoted.
        video_url.append(String.format(videoHolder,
                escapeJsAttr(video.getUrlStreamVideo()), escapeJsAttr(video.getUrlVideo()),
                newsId, authorId, escapeJsAttr(title),
                100, 200));

        String bg = "images/new_videoplay_bg.png";

        if (!TextUtils.isEmpty(bg)) {
            video_url.append(String.format("<img src=\"" + bg + "\" style=\"width:%d%%; height:%dpx;position:absolute;z-index:1;\">",
                    100, 200)).append("</img>");
        }

        video_url.append("<img class=\"video-play-icon\" src=\"images/video_play.png\"></img>");

        video_url.append("</div>");
        return video_url.toString();
    }

    /**
     * Returns an empty string when the article has no package detail. Otherwise it builds a card
     * with the icon, name, size and a download link.
     */
    private String getRelatedGameHTML() {

        StringBuffer related = new StringBuffer();

        ResourceTO releatedResource = news.getPackageDetail();
        if (releatedResource != null) {
            // The card's onclick calls dj.toResDetail and postIconPosition with the id, the type,
            // the escaped icon URL and the screen density.
            related.append(String.format("<div class=\"main-logo of\" onclick=\"javascript:dj.toResDetail('%s','%s');" +
                            "postIconPosition('%s', '%s', '%s', '%s');\">",
                    releatedResource.getId(), releatedResource.getResourceType(),
                    releatedResource.getId(), releatedResource.getResourceType(), escapeJsAttr(releatedResource.getIconUrl()), DiguaApp.screenDensity));

            related.append(String.format("<img id=\"gameicon_%s\" src=\"%s\" alt=\"\" title=\"\" class=\"fl\">",
                    releatedResource.getId(), encodeHtml(releatedResource.getIconUrl())));

            related.append("<div class=\"main-logo-info fl\">");

            related.append(String.format("<p class=\"p1\">%s</p>", encodeHtml(releatedResource.getName())));

            String sizestr = null;
            List<PackageTO> packages = releatedResource.getPackages();
            // Only the first package is used, both for the size and for the download state. With
            // no packages, the size shown is the formatting of 0.
            if (packages != null && !packages.isEmpty()) {
                sizestr = UiUtils.formatSizeOneDecimal(packages.get(0).getFileSize());
            } else {
                sizestr = UiUtils.formatSizeOneDecimal(0L);
            }
            related.append(String.format("<p class=\"p2\">%s</p>", sizestr));

            related.append("</div>");

            String linkText = "";

            List<PackageTO> plist = releatedResource.getPackages();
            if (plist == null || plist.isEmpty()) {
                linkText = context.getString(R.string.download_n_a);
            } else {
                PackageTO currentPackage = plist.get(0);
                DownloadState downloadState = DownloadStateTracker.getDownloadState(context,
                        currentPackage.getDownloadUrl(),
                        releatedResource.getResourceType(),
                        releatedResource.getId(),
                        currentPackage.getId(),
                        currentPackage.getPackageName(),
                        currentPackage.getExtension(),
                        currentPackage.getVersionCode(),
                        releatedResource
                );

                // cases are DownloadState ordinals
                switch (downloadState.ordinal()) {
                    // Most ordinals map to fixed strings, but 14 and 20 show the state's own
                    // label. Any ordinal not listed falls back to the download text, the same text
                    // as 13.
                    case 13:
                        linkText = context.getString(R.string.resource_menu_item_download);
                        break;
                    case 14:
                    case 20:
                        linkText = downloadState.label;
                        break;
                    case 15:
                    case 19:
                        linkText = context.getString(R.string.news_html_builder_text_3);
                        break;
                    case 16:
                        linkText = context.getString(R.string.news_html_builder_text);
                        break;
                    case 17:
                        linkText = context.getString(R.string.news_html_builder_text_2);
                        break;
                    case 18:
                        linkText = context.getString(R.string.news_btn_open);
                        break;
                    default:
                        linkText = context.getString(R.string.resource_menu_item_download);
                        break;
                }

            }

            // The anchor's onclick cancels bubbling, so tapping the download link does not also
            // trigger the card's onclick.
            related.append(String.format("<a id=\"%s\" href=\"javascript:dj.download('%s');\" onclick=\"javascript:event.cancelBubble=true;return true;\" title=\"\" class=\"download\">%s</a>", releatedResource.getId(), releatedResource.getId(), linkText));

            related.append("</div>");
        }
        return related.toString();
    }

    private static String encodeHtml(String value) {
        // A null value becomes an empty string instead of being passed to htmlEncode.
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Escapes a value for a quoted JavaScript string, then HTML-encodes it because it ends up
     * inside an HTML attribute. The browser decodes the entities first and the script then sees
     * the backslash escapes. For example, O'Neil becomes O\'Neil and then O\&#39;Neil in the
     * markup.
     */
    private static String escapeJsAttr(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // U+2028 and U+2029 end a line inside older JavaScript string literals, so they
                // are escaped the same way as \n and \r.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return TextUtils.htmlEncode(sb.toString());
    }
}
