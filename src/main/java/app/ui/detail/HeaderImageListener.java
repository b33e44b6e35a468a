/*
 * A Glide request listener that, when the header image loads, sets the header's portrait flag and
 * computes its display height. An image no wider than it is tall counts as portrait and is shown a
 * third of (screen short side − 24dp) wide. A wider image is shown half of (short side − 16dp)
 * wide. The height is the image's height-to-width ratio times that width. Returning false in both
 * callbacks leaves Glide's own handling in place.
 */
package app.ui.detail;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.SearchMatchHeader;

public class HeaderImageListener implements RequestListener {

    public final SearchMatchHeader header;

    public HeaderImageListener(SearchMatchHeader header) {
        this.header = header;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        String url = (String) model;
        // Returning false lets Glide go on to its usual failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
        Bitmap headerBitmap = (Bitmap) resource;
        String url = (String) model;
        if (headerBitmap != null) {
            float imgWidth = headerBitmap.getWidth();
            float imgHeight = headerBitmap.getHeight();
            int imgShowWidth;
            float ratio = imgHeight / imgWidth;
            // A square image falls into the portrait branch because of the <=.
            if (imgWidth <= imgHeight) {
                //竖屏
                header.portrait = true;
                imgShowWidth = (DiguaApp.screenShortSide - DiguaApp.dpToPxWithContext(header.context, 24f)) / 3;
            } else {
                //横屏
                header.portrait = false;
                imgShowWidth = (DiguaApp.screenShortSide - DiguaApp.dpToPxWithContext(header.context, 16f)) / 2;
            }
            // Example: short side 1080 px and 24dp = 72 px gives (1080 − 72) / 3 = 336. A 300×400
            // image has a ratio of 1.333, so it is shown 448 px high.
            float imgShowHeight = ratio * imgShowWidth;

            header.setImageHeight(imgShowHeight);
        }

        return false;
    }
}
