package app.ui.detail;

import android.graphics.Bitmap;

import com.obmelin.DiguaApp;

/**
 * Waits for the first gallery image as a bitmap and uses its shape to fix the size of every item.
 */
public class ImageSizeTarget extends com.bumptech.glide.request.target.SimpleTarget {
    public final ImageGallery owner;

    public ImageSizeTarget(ImageGallery gallery) {
        super();
        this.owner = gallery;
    }

    // Sizes the gallery items from the first image: landscape images get a wide item, portrait ones a tall item.
    @Override
    public void onResourceReady(Object resource,
                         com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
        Bitmap bitmap = (Bitmap) resource;
        if (bitmap != null) {
            // The size is fixed only once; later loads keep it while imageWidth is positive and
            // only hand over their images. With a 1080px short side, landscape gives 810x405 and
            // portrait gives 360x720.
            if (owner.imageWidth <= 0) {
                if ((float) bitmap.getWidth() >= bitmap.getHeight()) {
                    owner.imageHeight = (owner.imageWidth = (DiguaApp.screenShortSide * 3) / 4) / 2;
                } else {
                    owner.imageWidth = (DiguaApp.screenShortSide) / 3;
                    owner.imageHeight = owner.imageWidth * 2;
                }
            }
            // Items are handed to the adapter only after sizing, because ImageHolder reads
            // imageWidth and imageHeight when it is created.
            owner.adapter.items = owner.imageUrls;
            owner.adapter.notifyDataSetChanged();
        }
    }
}
