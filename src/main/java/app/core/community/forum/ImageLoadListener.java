/*
 * Receives Glide's bitmap result for one image row, sizes the row's ImageView from the bitmap,
 * then asks the delegate to display the URL. A static weak map records the newest URL per
 * delegate, and each new listener overwrites that entry. Because of this, a result that arrives
 * after the row was rebound to another URL is dropped.
 */
package app.core.community.forum;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.obmelin.DiguaApp;

public class ImageLoadListener implements RequestListener {

    public final ForumDetailAdapter.ImageDelegate holder;
    public final String url;

    // Latest URL requested for each holder; older loads for a reused row are skipped.
    private static final Map<ForumDetailAdapter.ImageDelegate, String> LATEST_URLS = new WeakHashMap<>();

    public ImageLoadListener(ForumDetailAdapter.ImageDelegate holder, String url) {
        this.holder = holder;
        this.url = url;
        // Overwrites any older URL for this holder, which marks earlier listeners for the same row
        // as stale.
        LATEST_URLS.put(holder, url);
    }

    @Override
    public boolean onResourceReady(Object res, Object model, Target target,
                                   boolean isFirstResource, boolean isFromMemoryCache) {
        boolean handled = false;
        Bitmap bmp = (Bitmap) res;
        String loadUrl = (String) model;
        if (res != null) {
            // Both the loaded model and the holder's latest request must match this listener's
            // URL.
            if (TextUtils.equals(loadUrl, url) && TextUtils.equals(LATEST_URLS.get(holder), url)) {
                int bmpWidth = bmp.getWidth();
                int bmpHeight = bmp.getHeight();
                // With screenShortSide 1080 the limit is 270: a 200 px wide bitmap is centred
                // unscaled. An 800x600 one gets width 1080 minus dpToPx(32), say 984, and height
                // 984*600/800 = 738.
                if (bmpWidth <= DiguaApp.screenShortSide / 4) {
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                } else {
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    int width = DiguaApp.screenShortSide - DiguaApp.dpToPx(32.0F);
                    holder.imageView.getLayoutParams().width = width;
                    holder.imageView.getLayoutParams().height = width * bmpHeight / bmpWidth;
                }

                // The suffix test is case-sensitive, so ".GIF" goes through displayImage.
                if (url.endsWith(".gif")) {
                    holder.displayGif(url);
                } else {
                    holder.displayImage(url);
                }
            }
            // True for any non-null result, stale or not, so Glide does not also deliver the
            // bitmap to its target.
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
    	String loadUrl = (String) model;
        // Returning false leaves failure handling to Glide.
        return false;
    }
}
