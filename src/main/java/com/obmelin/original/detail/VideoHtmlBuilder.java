/*
 * Builds the HTML fragment that embeds one video in a detail page, and an HTML comment carrying
 * the video's ref. buildVideoHtml picks one of three layouts: a tappable placeholder when the
 * video has a stream or video url, otherwise an iframe chosen by the type field (letv or youku).
 * Every inserted string goes through encodeHtml or encodeJsString before formatting. Frame heights
 * are the width scaled to 16:9 by integer division.
 */
package com.obmelin.original.detail;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obmelin.data.api.to.OriginalDetailVideoTO;
import com.obmelin.util.DeviceUtil;
import com.dorrevik.libcore.zip.NetworkUtil;

public final class VideoHtmlBuilder extends HtmlBuilder {

    private int width;
    private OriginalDetailVideoTO video;

    private final String youkuType = "youku";
    private final String letvType = "letv";

    /**
     * @param drawableHeight
     *            width in px of the video frame; its height is derived from
     *            it at the ratio 16:9.
     */
    public VideoHtmlBuilder(Context context, int drawableHeight, OriginalDetailVideoTO video) {
        super(context);
        this.video = video;
        this.width = drawableHeight;
    }

    public final String buildVideoHtml() {
        StringBuffer sb = new StringBuffer();
        // hasUrl is false only when both urls are empty. Only then is the type compared, and an
        // unknown type produces an empty string.
        boolean hasUrl = !(TextUtils.isEmpty(video.getStreamVideoUrl()) && TextUtils.isEmpty(video.getVideoUrl()));

        if (hasUrl) {
            // video with a stream or video url, played natively
            sb.append(String.format("<div class=\"video-outer\" onclick=\"javascript:dj.playVideo('%s')\">", encodeJsString(video.getRef())));
            // Integer division truncates: a width of 360 gives 360 * 9 / 16 = 202, not 202.5.
            sb.append(String.format("<div class=\"video-loading\" style=\"width:%dpx;height:%dpx;\">", width, width * 9 / 16));

            // visibility of the preview image
            String visibility = "block";

            // The preview is hidden only when the device is off wifi and image loading is
            // disabled.
            if (!NetworkUtil.isWifiConnected(context) && !DeviceUtil.isImageLoadEnabled()) {
                visibility = "none";
            }

            sb.append(String.format("<img src=\"images/transparent.png\" alt=\"\" class=\"fake\" width=\"%dpx\" id=\"%s\" name=\"videos\" style=\"display:%s\">", width, encodeHtml(video.getRef()), visibility));
            sb.append("<i class=\"ready\"></i>");
            sb.append("</div>");
            sb.append("</div>");
        } else if (letvType.equals(video.getType())) {
            // handle letv video
            String url = video.getUrl_html() + String.format("&width=%d%%&height=%d%%", 100, 56);
            sb.append(String.format("<div id = \"videoouter\" class=\"video-outer\">"));
            // The url carries "&width=100%&height=56%", because %% in the format emits a literal
            // percent sign. It is HTML-encoded for the src attribute.
            sb.append(String.format("<iframe name=\"video\" id =\"video\"  onload=\"javascript:dj.iframeVideoLoadFinish()\" src=\"%s\" frameborder=\"0\" scrolling=\"no\" width=\"%dpx\" height=\"%dpx\" style=\"display:block\"> </iframe>", encodeHtml(url), width, width * 9 / 16));
            // below API 21 a clickable overlay and play icon cover the frame
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // The overlay is absolutely positioned at the top with the iframe's height, so
                // taps reach dj.playHTMLVideo instead of the frame.
                sb.append("<div id = \"holder\" onclick=\"javascript:dj.playHTMLVideo()\" style=\"background-color:#ebebeb;height:" + width * 9 / 16 + "px;width:100%;float:left;top:0;position:absolute;opacity:50;filter:Alpha(opacity=50);\"></div>");
                sb.append("<i id = \"playicon\" onclick=\"javascript:dj.playHTMLVideo()\" class=\"ready\"></i>");
            }
            sb.append("</div>");

        } else if (youkuType.equals(video.getType())) {
            // handle youku video
            sb.append(String.format("<iframe name=\"video\" id =\"video\"  src=\"%s\" frameborder=\"0\" scrolling=\"no\" width=\"%dpx\" height=\"%dpx\" style=\"display:block\"> </iframe>", encodeHtml(video.getUrl_html()), width, width * 9 / 16));
        }

        return sb.toString();
    }

    public final String buildRefComment() {
        // HTML-encoding turns ">" into an entity, so a ref containing "-->" cannot end the comment
        // early.
        return String.format("<!--%s-->", encodeHtml(video.getRef()));
    }

    private static String encodeHtml(String s) {
        // String.valueOf turns null into the text "null" rather than throwing.
        return TextUtils.htmlEncode(String.valueOf(s));
    }

    private static String encodeJsString(String s) {
        // Backslashes are escaped first so the backslashes added by the later replacements are not
        // doubled. The result is HTML-encoded because it sits inside a double-quoted onclick
        // attribute.
        String js = String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        return TextUtils.htmlEncode(js);
    }
}
