/*
 * Builds the HTML body of a news article by replacing placeholder comments of the form <!--ref-->
 * in the article content with markup for images, app download cards and videos, then wrapping the
 * result in a styled div. The placeholder refs come from the images, apps and videos lists of the
 * detail object. Sizes for all embedded markup come from two widths computed once in the
 * constructor from the screen width. Click handlers in the markup call functions on a script
 * object named dj, passing refs, indexes or resource ids so the page script can act on the item.
 */
package app.original.detail;

import android.content.Context;
import android.text.TextUtils;

import app.geetest.UiHelper;
import app.ui.DownloadHelper;
import app.ui.UiUtils;
import app.util.StringUtils;
import app.download.model.DownloadState;
import app.backup.task.DownloadStateTracker;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.OriginalAppTO;
import com.obmelin.data.api.to.OriginalDetailImageTO;
import com.obmelin.data.api.to.OriginalDetailTO;
import com.obmelin.data.api.to.OriginalDetailVideoTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

import java.util.List;

/**
 * HTML builder for news content with images, apps, and videos.
 */
public class NewsHtmlBuilder extends BaseHtmlBuilder {
    /**
     * Horizontal padding of the wrapper div, set to 5% of the screen width; for a 1080px screen it
     * is 54.
     */
    public int padding;
    /**
     * Widest size given to images and videos, set to 90% of the screen width. For a 1080px screen
     * this is 972, so 54 + 972 + 54 fills the full width.
     */
    public int maxImageWidth;
    public OriginalDetailTO detail;
    /**
     * Selects text size in buildHtml: 0 gives 16px, 2 gives 22px with taller lines, and 1 or any
     * other value keeps 18px.
     */
    public int fontLevel;

    public NewsHtmlBuilder(Context context, int screenWidth, OriginalDetailTO detail, int fontLevel) {
        super(context);
        this.detail = detail;
        this.fontLevel = fontLevel;
        padding = (int) (screenWidth * 0.05);
        maxImageWidth = (int) (screenWidth * 0.9);
    }

    /**
     * Returns the finished fragment. Images are replaced first, then apps, then videos. When the
     * content is empty, no replacement runs and only the wrapper is built around it.
     */
    public String buildHtml() {
        String content = detail.getNewsInfo().getContent();
        if (!TextUtils.isEmpty(content)) {
            // Replace image placeholders with img tags
            List<OriginalDetailImageTO> images = detail.getImages();
            if (null != images && !images.isEmpty()) {
                // The index grows once per image, even for images that get no tag, because index++
                // runs as an argument. The value passed to dj.toGallery therefore matches the
                // image's position in the list.
                int index = 0;
                for (OriginalDetailImageTO image : images) {
                    String imgTarget = String.format("<!--%s-->", image.getRef());
                    String imgNew = buildImageTag(maxImageWidth, index++, image);
                    // buildImageTag returns null when width or height is not positive. In that
                    // case the placeholder comment stays in the content and renders nothing.
                    if (!TextUtils.isEmpty(imgNew)) {
                        // String.replace swaps every occurrence of the placeholder, so a ref used
                        // twice gets two copies of the same tag.
                        content = content.replace(imgTarget, imgNew);
                    }
                }
            }
            // Replace app placeholders with resource download cards
            List<OriginalAppTO> apps = detail.getApps();
            if (null != apps && !apps.isEmpty()) {
                for (OriginalAppTO app : apps) {
                    ResourceTO resource = app.getResource();
                    // Apps without a resource or without packages are skipped, because
                    // createAppTag reads packages.get(0) without checking. Their placeholders
                    // remain as invisible comments.
                    if (resource == null) {
                        continue;
                    }
                    List<PackageTO> packages = resource.getPackages();
                    if (packages == null || packages.isEmpty()) {
                        continue;
                    }
                    String appTarget = String.format("<!--%s-->", app.getRef());
                    StringBuffer sb = new StringBuffer();
                    String appNew = createAppTag(sb, app);
                    content = content.replace(appTarget, appNew);
                }
            }
            // Replace video placeholders with video embed tags
            List<OriginalDetailVideoTO> videos = detail.getVideos();
            if (videos != null && !videos.isEmpty()) {
                for (OriginalDetailVideoTO video : videos) {
                    String videoTarget = String.format("<!--%s-->", video.getRef());
                    String videoNew = createVideoTag(maxImageWidth, video);
                    // Unlike images, the video placeholder is always replaced. When createVideoTag
                    // matches no case it returns an empty string, which removes the placeholder.
                    content = content.replace(videoTarget, videoNew);
                }
            }
        }
        StringBuffer html = new StringBuffer();
        String fontSize = "18px";
        String lineHeight = "160%";
        // Case 1 falls through to default, so only 0 and 2 change the preset. For example, level 2
        // yields font-size 22px and line-height 180%.
        switch (this.fontLevel) {
            case 0:
                fontSize = "16px";
                break;
            case 1:
            default:
                break;
            case 2:
                fontSize = "22px";
                lineHeight = "180%";
                break;
        }
        // The padding field is applied only to the left and right; the top and bottom stay at 5px.
        html.append(String.format(
                "<div style=\"padding: 5px %dpx;" +
                        "font-size:%s;" +
                        "line-height:%s;\" id=\"djtext\">",
                padding, fontSize, lineHeight
        ));
        html.append(content).append("</div>");
        return html.toString();
    }

    /**
     * Builds an outer div holding a fixed-size holder that contains a hidden image and a loading
     * image. This lets the page reserve the final height before the real picture loads.
     */
    private String buildImageTag(int maxWidth, int index, OriginalDetailImageTO image) {
        String imgNew = null;
        if (image.getWidth() > 0 && image.getHeight() > 0) {
            Context context = this.context;
            StringBuffer sb = StringUtils.newStringBuffer("<div class=\"main-pic-outer\">");
            int holderWidth = 0;
            int holderHeight = 0;
            // Images narrower than half the maximum keep their own width; all others are stretched
            // or shrunk to the maximum, and height keeps the aspect ratio. With maxWidth 972, a
            // 400x300 image stays 400x300, while an 800x600 image becomes 972x729 (972*600/800).
            if (image.getWidth() < maxWidth / 2) {
                holderWidth = image.getWidth();
                holderHeight = holderWidth * image.getHeight() / image.getWidth();
            } else {
                holderWidth = maxWidth;
                holderHeight = holderWidth * image.getHeight() / image.getWidth();
            }
            sb.append(String.format("<div class=\"holder\" style=\"" +
                            "width:%dpx;height:%dpx;\" >",
                    holderWidth, holderHeight));
            // The real image starts with a transparent source and display:none. Its id is the ref
            // and its name is pics, presumably so page script can locate each image and later swap
            // in the source.
            sb.append(
                    String.format(
                            "<img src=\"images/transparent.png\" alt=\"\" title=\"\" " +
                                    "id=\"%s\" class=\"main-pic\" name=\"pics\" " +
                                    "style=\"width:%dpx;height:%dpx;display:none;\" " +
                                    "onclick=\"dj.toGallery(%d);\">",
                            image.getRef(),
                            holderWidth,
                            holderHeight,
                            index
                    )
            );
            if (!UiHelper.isWifi(context)) {
                DownloadHelper.isNetworkOk();
            }
            StringBuffer loading = new StringBuffer();
            // The loading image's id is the ref plus the suffix _loading, pairing it with the
            // hidden image above. It opens the same gallery index when tapped.
            loading.append(String.format(
                    "<img src=\"images/loading-bear.gif\" alt=\"loading\" title=\"loading\" " +
                            "class=\"loading-bear\" id=\"%s_loading\" " +
                            "onclick=\"dj.toGallery(%d);\" >",
                    image.getRef(),
                    index
            ));
            // The two closing divs end the holder div and then the main-pic-outer div, in that
            // order.
            imgNew = sb
                    .append(loading.toString())
                    .append("</div>")
                    .append("</div>")
                    .toString();
        }
        return imgNew;
    }

    /**
     * Appends a download card to the given buffer and returns the buffer's text. The card holds
     * the resource icon, the escaped name, the category, the first package's size and a button
     * whose label reflects the current download state. The caller must ensure the resource has at
     * least one package.
     */
    private String createAppTag(StringBuffer sb, OriginalAppTO app) {
        sb.append(
                String.format(
                        "<div class=\"main-logo of\" " +
                                "onclick=\"javascript:dj.toResDetail('%s','%s');" +
                                "postIconPosition('%s', '%s', '%s', '%s');\">",
                        app.getResource().getId(),
                        app.getResource().getResourceType(),
                        app.getResource().getId(),
                        app.getResource().getResourceType(),
                        app.getResource().getIconUrl(),
                        DiguaApp.screenDensity
                )
        );
        StringBuffer mainLogoBuffer = new StringBuffer();
        ResourceTO res = app.getResource();
        mainLogoBuffer.append(String.format(
                "<img id=\"gameicon_%s\" src=\"%s\" alt=\"\" title=\"\" class=\"fl\">",
                res.getId(), res.getIconUrl()
        ));
        sb.append(mainLogoBuffer.toString())
                .append("<div class=\"main-logo-info fl\">");
        sb.append(String.format("<p class=\"p1\">%s</p>", escapeHtml(res.getName())));
        // The first package supplies both the displayed size and the arguments for the
        // download-state lookup below.
        String size = UiUtils.formatSizeOneDecimal(res.getPackages().get(0).getFileSize());
        sb.append(String.format(
                "<p class=\"p2\"><span>%s&nbsp;&nbsp;%s</span></p>",
                escapeHtml(app.getCategory()), size
        ));
        sb.append("</div>");
        PackageTO future = res.getPackages().get(0);
        DownloadState state = DownloadStateTracker.getDownloadState(
                context,
                future.getDownloadUrl(),
                res.getResourceType(),
                res.getId(),
                future.getId(),
                future.getPackageName(),
                future.getExtension(),
                future.getVersionCode(),
                res
        );
        String text;
        // The cases match DownloadState by ordinal position, so they depend on the declaration
        // order of its constants. Any ordinal not listed gets the same download label as case 13,
        // and cases 14 and 20 show the state's own label field.
        switch (state.ordinal()) {
            case 13:
                text = context.getString(R.string.news_btn_download);
                break;
            case 14:
            case 20:
                text = state.label;
                break;
            case 15:
            case 19:
                text = context.getString(R.string.news_html_builder_text_3);
                break;
            case 16:
                text = context.getString(R.string.news_html_builder_text);
                break;
            case 17:
                text = context.getString(R.string.news_html_builder_text_2);
                break;
            case 18:
                text = context.getString(R.string.news_btn_open);
                break;
            default:
                text = context.getString(R.string.news_btn_download);
                break;
        }
        // The anchor's id is the app's resId while dj.download receives the ref. The onclick sets
        // cancelBubble so the tap does not also trigger the card's detail handler.
        sb.append(
                String.format(
                        "<a id=\"%s\" href=\"javascript:dj.download('%s');\" " +
                                "onclick=\"javascript:event.cancelBubble=true;return true;\" " +
                                "title=\"\" class=\"download\">%s</a>",
                        app.getResId(),
                        app.getRef(),
                        text
                )
        );
        sb.append("</div>");
        return sb.toString();
    }

    /**
     * Encodes HTML special characters through Android's TextUtils.htmlEncode and passes null
     * through unchanged.
     */
    private static String escapeHtml(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Chooses one of three layouts: a tap-to-play placeholder when either video URL is set, or
     * otherwise an iframe for one of two recognised type strings. Any other case produces an empty
     * string. Heights use a 16:9 ratio, so a width of 972 gives 972*9/16 = 546 after integer
     * division.
     */
    private String createVideoTag(int maxWidth, OriginalDetailVideoTO video) {
        StringBuffer videoBuffer = new StringBuffer();
        // True when at least one of the stream URL and the plain video URL is non-empty; it is
        // false only when both are empty.
        boolean hasVideoUrl = !(TextUtils.isEmpty(video.getStreamVideoUrl()) &&
                TextUtils.isEmpty(video.getVideoUrl()));
        if (hasVideoUrl) {
            videoBuffer.append(String.format("<div class=\"video-outer\" onclick=\"javascript:dj.playVideo('%s')\">", video.getRef()));
            videoBuffer.append(String.format("<div class=\"video-loading\" style=\"width:%dpx;height:%dpx;\">", maxWidth, maxWidth * 9 / 16));
            Context context = this.context;
            if (!UiHelper.isWifi(context)) {
                DownloadHelper.isNetworkOk();
            }
            // The placeholder image carries the ref as its id and videos as its name, which
            // mirrors how the image tags are labelled for script lookup.
            videoBuffer.append(String.format("<img src=\"images/transparent.png\" alt=\"\" class=\"fake\" width=\"%dpx\" id=\"%s\" name=\"videos\" style=\"display:%s\">",
                    maxWidth, video.getRef(), "block"));
            videoBuffer.append("<i class=\"ready\"></i>");
            videoBuffer.append("</div>");
            videoBuffer.append("</div>");
        } else if ("letv".equals(video.getType())) {
            // Appends width and height as percentages; %% in the format string yields a literal
            // percent sign. The 56 percent height approximates the 9:16 ratio used for the pixel
            // sizes.
            String urlHtml = new StringBuffer()
                    .append(video.getUrl_html())
                    .append(String.format("&width=%d%%&height=%d%%", 100, 56))
                    .toString();
            videoBuffer.append(String.format("<div id = \"videoouter\" class=\"video-outer\">"));
            videoBuffer.append(String.format("<iframe name=\"video\" id =\"video\"  onload=\"javascript:dj.iframeVideoLoadFinish()\" src=\"%s\" frameborder=\"0\" scrolling=\"no\" width=\"%dpx\" height=\"%dpx\" style=\"display:block\"> </iframe>",
                    urlHtml, maxWidth, maxWidth * 9 / 16));
            videoBuffer.append("</div>");
        } else if ("youku".equals(video.getType())) {
            videoBuffer.append(String.format("<iframe name=\"video\" id =\"video\"  src=\"%s\" frameborder=\"0\" scrolling=\"no\" width=\"%dpx\" height=\"%dpx\" style=\"display:block\"> </iframe>",
                    video.getUrl_html(), maxWidth, maxWidth * 9 / 16));
        }
        // Returns an empty string when no branch matched, which the caller uses to remove the
        // placeholder.
        return videoBuffer.toString();
    }
}
