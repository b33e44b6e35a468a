package app.ui.fragment;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Caches each loaded bitmap once per URL and refreshes the owner when the number of finished
 * loads reaches count.
 */
public class BitmapLoadListener implements
        RequestListener<String, Bitmap> {
    public final int count;
    public final LotteryFragment owner;

    public BitmapLoadListener(LotteryFragment owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public boolean onException(Exception e, String o,
                               Target<Bitmap> target, boolean isFirstResource) {
        // Returning false lets Glide go on with its own failure handling; a failed image never
        // adds a bitmap, but still counts as a finished load. One listener serves one image, so
        // the finished loads are counted in the owner's pendingBitmaps.
        owner.pendingBitmaps.add(null);
        if (owner.pendingBitmaps.size() == count) {
            owner.refreshData();
        }
        return false;

    }

    @Override
    public boolean onResourceReady(Bitmap resource, String o,
                                   Target<Bitmap> target, boolean isFromMemoryCache,
                                   boolean isFirstResource) {

        Bitmap bitmap = resource;
        String forumImgUrl = o;
        if (bitmap != null
                && !owner.bitmapCache.keySet().contains(forumImgUrl)) {
            owner.bitmapCache.put(forumImgUrl, bitmap);
        }
        owner.pendingBitmaps.add(bitmap);
        // The check uses == rather than >=, so the refresh runs only on the callback that reaches
        // count exactly.
        if (owner.pendingBitmaps.size() == count) {
            owner.refreshData();
        }
        return false;
    }
}
