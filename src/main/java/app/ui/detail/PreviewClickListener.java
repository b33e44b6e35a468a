/*
 * Opens the full-screen image preview for a gallery item, starting at the clicked image.
 */
package app.ui.detail;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.R;

import java.util.ArrayList;
import java.util.Objects;

public final class PreviewClickListener implements View.OnClickListener {
    public final String tag;

    public final ImageGallery.ImageHolder holder;

    public PreviewClickListener(ImageGallery.ImageHolder holder, String tag) {
        this.holder = holder;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        ImageGallery.ImageHolder imageHolder = this.holder;
        String str = tag;
        Objects.requireNonNull(imageHolder);
        // Rapid repeat clicks are dropped.
        if (!AppUtils.isFastRepeatClick()) {
            // indexOf finds the first matching URL, so a URL listed twice opens at its first
            // occurrence. The list is copied before being handed to the preview.
            int indexOf = imageHolder.gallery.imageUrls.indexOf(str);
            ArrayList arrayList = new ArrayList(imageHolder.gallery.imageUrls);
            Context context = imageHolder.gallery.context;
            UiHelper.startImageSnapShot(context, arrayList, context.getResources().getString(R.string.resource_detail_more_images_hint), indexOf);
        }
    }
}
