/*
 * Produces the placeholder markup for one article image, which ArticleHtmlBuilder puts in place of
 * the image's "<!--ref-->" marker. The box is scaled to fit the content width. Its img starts
 * hidden with a transparent source and the ref as its id, and tapping it calls dj.toGallery with
 * the image's index. Whether a visible loading image or a tap-to-load button follows depends on
 * Wi-Fi and on DeviceUtil.shouldLoadImages.
 */
package com.obmelin.original.detail;

import android.content.Context;

import com.obmelin.data.api.to.OriginalDetailImageTO;
import com.obmelin.util.DeviceUtil;
import com.dorrevik.libcore.zip.NetworkUtil;

public final class ImageHtmlBuilder extends HtmlBuilder {
    private int index;
    private OriginalDetailImageTO image;
    private int maxWidth = 0;

    public ImageHtmlBuilder(Context context, int maxWidth, OriginalDetailImageTO image, int index) {
        super(context);
        this.image = image;
        this.maxWidth = maxWidth;
        this.index = index;
    }

    public final String toHtml() {
        // Returning null for non-positive dimensions also avoids dividing by zero in the height
        // calculation; ArticleHtmlBuilder then leaves the marker in place.
        if (this.image.getWidth() <= 0 || this.image.getHeight() <= 0) {
            return null;
        }
        // Images at least half the content width are scaled to the full width; smaller ones keep their own width
        boolean isSmallImage = this.image.getWidth() < this.maxWidth / 2;
        StringBuffer buffer = new StringBuffer();
        buffer.append("<div class=\"main-pic-outer\">");
        int width = isSmallImage ? this.image.getWidth() : this.maxWidth;
        // Keeps the aspect ratio using integer division. E.g. with maxWidth 900, a 600x300 image
        // is not small (600 ≥ 450), so it becomes 900 wide and 300*900/600 = 450 high; a 400x300
        // image stays 400x300.
        int height = (this.image.getHeight() * width) / this.image.getWidth();
        buffer.append(String.format("<div class=\"holder\" style=\"width:%dpx;height:%dpx;\" >", Integer.valueOf(width), Integer.valueOf(height)));
        buffer.append(String.format("<img src=\"images/transparent.png\" alt=\"\" title=\"\" id=\"%s\" class=\"main-pic\" name=\"pics\" style=\"width:%dpx;height:%dpx;display:none;\" onclick=\"dj.toGallery(%d);\">", this.image.getRef(), Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(this.index)));
        // Without Wi-Fi and with image loading off, the loading image starts hidden and a
        // click2load button calling loadImage with the ref is added. Otherwise the loading image
        // is shown straight away.
        if (!NetworkUtil.isWifiConnected(this.context) && !DeviceUtil.shouldLoadImages()) {
            // Image is only loaded after the user taps the placeholder
            StringBuffer sb = new StringBuffer();
            sb.append(String.format("<img src=\"images/loading-bear.gif\" alt=\"loading\" title=\"loading\" class=\"loading-bear\" id=\"%s_loading\" style=\"display:none;\" onclick=\"dj.toGallery(%d);\" >", this.image.getRef(), Integer.valueOf(this.index)));
            sb.append(String.format("<img src=\"images/click2load.png\" class=\"clk-img\"  id=\"%s_clk\" onclick=\"loadImage('%s')\">", this.image.getRef(), this.image.getRef()));
            buffer.append(sb.toString());
        } else {
            StringBuffer sb2 = new StringBuffer();
            sb2.append(String.format("<img src=\"images/loading-bear.gif\" alt=\"loading\" title=\"loading\" class=\"loading-bear\" id=\"%s_loading\" onclick=\"dj.toGallery(%d);\" >", this.image.getRef(), Integer.valueOf(this.index)));
            buffer.append(sb2.toString());
        }
        buffer.append("</div>");
        buffer.append("</div>");
        return buffer.toString();
    }

    public final String getMarker() {
        return String.format("<!--%s-->", this.image.getRef());
    }
}
