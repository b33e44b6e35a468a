package com.obmelin.image.loader;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.bumptech.glide.Glide;
import com.dorrevik.libcore.image.display.ImageDisplayer;
import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.FileSizeFormatter;

/**
 * Static image loading of the older screens. Network image views go through the shared Volley
 * loader of ImageLoadUtils, plain image views through Glide; both show the default picture while
 * loading, on failure and when image loading is switched off.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, ImageView view, String url, boolean placeholder, int defaultRes) {
        if (view instanceof DGImageView) {
            ImageLoadUtils.loadImageWithPlaceholder(context, (DGImageView) view, url, placeholder, defaultRes);
        } else if (DeviceUtil.isImageLoadEnabled() && !TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(view);
        } else {
            view.setImageResource(defaultRes);
        }
    }

    public static void load(Context context, ImageView view, String url) {
        load(context, view, url, true, R.drawable.icon_null);
    }

    public static void loadImage(Context context, ImageView view, String url, boolean placeholder, int defaultRes) {
        load(context, view, url, placeholder, defaultRes);
    }

    public static void displayImage(Context context, ImageView view, String url, boolean placeholder, int defaultRes) {
        load(context, view, url, placeholder, defaultRes);
    }

    /** The options only describe the picture (sizes, thumbnail); the full url is loaded. */
    public static void displayImage(Context context, ImageView view, Object options, String url,
            boolean placeholder, int defaultRes, int radius) {
        load(context, view, url, placeholder, defaultRes);
    }

    public static void display(Context context, ImageView view, String url, Object options, int defaultRes) {
        load(context, view, url, false, defaultRes);
    }

    public static void loadIcon(Context context, ImageView view, String url) {
        load(context, view, url, true, R.drawable.icon_null);
    }

    public static void loadGameIcon(Context context, ImageView view, String url, int cornerIconType) {
        if (view instanceof CornerMarkImageView) {
            ImageLoadUtils.loadCornerMarkImage(context, (CornerMarkImageView) view, url,
                    FileSizeFormatter.toCornerIconRes(cornerIconType));
        } else {
            loadIcon(context, view, url);
        }
    }

    public static void loadAvatar(Context context, ImageView view, String url, int defaultRes) {
        load(context, view, url, false, defaultRes);
    }

    public static void displayAvatar(Context context, ImageView view, String url, Object options) {
        if (view instanceof DGImageView && options instanceof ImageDisplayer) {
            // A displayer in the options (the circle crop of avatars) shapes the loaded picture.
            ImageLoadUtils.loadImageWithCallback(context, (DGImageView) view, url, (ImageDisplayer) options,
                    R.drawable.account_head_default);
            return;
        }
        load(context, view, url, false, R.drawable.account_head_default);
    }

    /** Fetches the bitmap at most maxWidth x maxHeight and hands it to the listener. */
    public static ImageContainer loadImage(Context context, String url, int maxHeight, int maxWidth,
            ImageListener listener, boolean placeholder) {
        return ImageLoadUtils.requestImage(context, url, maxHeight, maxWidth, listener);
    }
}
