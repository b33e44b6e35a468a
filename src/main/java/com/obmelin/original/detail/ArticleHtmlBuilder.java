/*
 * Expands placeholder comments in an article body into rich HTML and wraps the result in a styled
 * text container. Image, app and video markers are replaced in that order by the output of
 * ImageHtmlBuilder, AppCardHtmlBuilder and VideoHtmlBuilder. All three are sized to the content
 * width derived from the total width. The font level then sets the font size and line height of
 * the wrapping div.
 */
package com.obmelin.original.detail;

import android.content.Context;
import android.text.TextUtils;

import com.obmelin.data.api.to.OriginalAppTO;
import com.obmelin.data.api.to.OriginalDetailImageTO;
import com.obmelin.data.api.to.OriginalDetailTO;
import com.obmelin.data.api.to.OriginalDetailVideoTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

import java.util.List;

public final class ArticleHtmlBuilder extends HtmlBuilder {
    private OriginalDetailTO detail;
    private int fontLevel;
    private int sidePadding;
    private int contentWidth = 0;

    public ArticleHtmlBuilder(Context context, int totalWidth, OriginalDetailTO detail, int fontLevel) {
        super(context);
        this.detail = detail;
        this.fontLevel = fontLevel;
        // Splits the width into 5% padding on each side and 90% content, truncated by the int
        // cast; e.g. totalWidth 1000 gives sidePadding 50 and contentWidth 900.
        this.sidePadding = (int) (0.05d * totalWidth);
        this.contentWidth = (int) (0.9d * totalWidth);
    }

    public final String toHtml() {
        String content = this.detail.getNewsInfo().getContent();
        // Null or empty content skips all substitution, so the result is only the empty wrapping
        // div.
        if (!TextUtils.isEmpty(content)) {
            List<OriginalDetailImageTO> images = this.detail.getImages();
            if (images != null && !images.isEmpty()) {
                int index = 0;
                for (OriginalDetailImageTO image : images) {
                    ImageHtmlBuilder builder = new ImageHtmlBuilder(this.context, this.contentWidth, image, index);
                    String marker = builder.getMarker();
                    String s = builder.toHtml();
                    // ImageHtmlBuilder returns null for images without positive dimensions, so
                    // their marker stays in the content as an HTML comment.
                    if (!TextUtils.isEmpty(s)) {
                        content = content.replace(marker, s);
                    }
                    // The index grows even for skipped images, so it always equals the image's
                    // position in the list, which is the number passed to dj.toGallery.
                    index++;
                }
            }
            List<OriginalAppTO> apps = this.detail.getApps();
            if (apps != null && !apps.isEmpty()) {
                for (OriginalAppTO appTO : apps) {
                    ResourceTO resourceTO = appTO.getResource();
                    if (resourceTO != null) {
                        List<PackageTO> packages = resourceTO.getPackages();
                        // AppCardHtmlBuilder reads the first package, so apps without a resource
                        // or packages keep their marker.
                        if (packages != null && !packages.isEmpty()) {
                            AppCardHtmlBuilder appCardHtmlBuilder = new AppCardHtmlBuilder(this.context, appTO);
                            // String.replace swaps every occurrence of the marker, so a marker
                            // that appears twice gives two cards.
                            content = content.replace(appCardHtmlBuilder.getMarker(), appCardHtmlBuilder.toHtml());
                        }
                    }
                }
            }
            List<OriginalDetailVideoTO> videos = this.detail.getVideos();
            if (videos != null && !videos.isEmpty()) {
                for (OriginalDetailVideoTO video : videos) {
                    VideoHtmlBuilder builder2 = new VideoHtmlBuilder(this.context, this.contentWidth, video);
                    content = content.replace(builder2.buildRefComment(), builder2.buildVideoHtml());
                }
            }
        }
        StringBuffer buffer = new StringBuffer();
        String fontSize = "18px";
        String lineHeight = "150%";
        // Any level other than 0, 1 or 2 keeps the defaults, which match level 1.
        switch (this.fontLevel) {
            case 0:
                fontSize = "16px";
                lineHeight = "150%";
                break;
            case 1:
                fontSize = "18px";
                lineHeight = "150%";
                break;
            case 2:
                fontSize = "22px";
                lineHeight = "160%";
                break;
        }
        buffer.append(String.format("<div style=\"padding: 5px %dpx;font-size:%s;line-height:%s;\" id=\"djtext\">", Integer.valueOf(this.sidePadding), fontSize, lineHeight));
        buffer.append(content);
        buffer.append("</div>");
        return buffer.toString();
    }
}
