/*
 * Image-load listener for the detail header icon; it puts the loaded icon into the share
 * parameters built by ResDetailFragment.
 */
package com.obmelin.fragment;

import android.graphics.Bitmap;

import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.ShareManager;
import com.dorrevik.sharesdk.PlatformParams;

final class ShareImageCallback implements DGImageView.ImageLoadListener {
    final ResDetailFragment fragment;
    final ShareManager shareManager;
    final PlatformParams params;

    ShareImageCallback(ResDetailFragment fragment, ShareManager sM,
            PlatformParams params) {
        this.fragment = fragment;
        this.shareManager = sM;
        this.params = params;
    }

    @Override
    public final void onBitmapLoaded(DGImageView view, Bitmap bitmap) {
        // Nothing happens when loading yields null. On success, the icon view's current drawable,
        // not the bitmap argument, becomes the share image.
        if (bitmap != null) {
            shareManager.setShareImage(
                    params,
                    fragment.headerLayout.getIconView()
                            .getDrawable());
        }
    }
}
