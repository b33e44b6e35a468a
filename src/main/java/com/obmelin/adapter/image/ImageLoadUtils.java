/*
 * Loads pictures into the app's image views through one shared Volley ImageLoader, which each
 * view-loading method obtains first. A typical method sets the view's default and error drawable,
 * picks a displayer that controls how the result is shown, and then passes the URL and the shared
 * loader to the view. When the device setting turns image loading off, or in some methods when the
 * URL is empty, the view shows the fallback drawable instead. Other helpers read the icon stored
 * in an APK file, fetch bitmaps synchronously with a placeholder fallback, or send a raw request
 * to a listener.
 */
package com.obmelin.adapter.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.obmelin.R;
import com.obmelin.emulator.EmulatorIconDisplayer;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.FileUtils;
import com.dorrevik.libcore.bitmap.BitmapLoader;
import com.dorrevik.libcore.image.ImageUrlConverter;
import com.dorrevik.libcore.image.LruBitmapCache;
import com.dorrevik.libcore.image.display.DefaultImageDisplayer;
import com.dorrevik.libcore.image.display.ImageDisplayer;
import com.dorrevik.libcore.image.display.StyledImageDisplayer;

import java.io.File;

/**
 * help to load image for volley
 */
public final class ImageLoadUtils {

    /**
     * Guards the one-time creation of imageLoader.
     */
    private static final Object LOCK = new Object();
    /**
     * Built on the first request and then reused, so every view shares its request queue, disk
     * cache and memory cache.
     */
    private static ImageLoader imageLoader;

    /**
     * Double-checked creation: the fast path returns without taking the lock, and the second check
     * inside the lock keeps two racing threads from each building a queue and cache.
     */
    public static final ImageLoader getImageLoader(Context context) {
        if (imageLoader != null)
            return imageLoader;
        synchronized (LOCK) {
            if (imageLoader == null) {
                // the old image cache directory is no longer used
                FileUtils.deleteDir(new File(context.getCacheDir(), ".images"));
                // The disk cache lives in the ".newimages" folder of the app cache directory, and
                // network requests go through HttpURLConnection via HurlStack.
                RequestQueue requestQueue = new RequestQueue(
                        new DiskBasedCache(new File(context.getCacheDir(), ".newimages")),
                        new BasicNetwork(new HurlStack()));
                // The queue is started here because requests are not dispatched until start is
                // called.
                requestQueue.start();
                ActivityManager mAM = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // memory cache size in MB, kept between 5 and 10
                int memorySize = mAM.getMemoryClass() / 16;
                // getMemoryClass is the per-app heap limit in MB. For example, 128 / 16 gives 8
                // MB, 48 / 16 gives 3 and is raised to 5, and 256 / 16 gives 16 and is capped at
                // 10.
                if (memorySize < 5) {
                    memorySize = 5;
                } else if (memorySize > 10) {
                    memorySize = 10;
                }
                // Converts MB to bytes, so 8 MB becomes 8388608. The 10 MB cap keeps the product
                // far from int overflow.
                LruBitmapCache imageCache = new LruBitmapCache(memorySize * 1024 * 1024);
                imageLoader = new ImageLoader(requestQueue, imageCache);
            }
            return imageLoader;
        }
    }

    /**
     * icon_null serves as both placeholder and error image, and the default displayer is used.
     */
    public static void loadImage(Context context, DGImageView view, String url) {
        loadImageWithPlaceholder(context, view, url, true, R.drawable.icon_null);
    }

    public static void displayImage(Context context, DGImageView view, String url, int defaultRes) {
        loadImageWithPlaceholder(context, view, url, true, defaultRes);
    }

    /** Loads the image and shows it as the processor reshapes it (for example a round avatar). */
    public static void displayImage(Context context, DGImageView view, String url,
            final com.dorrevik.libcore.image.transform.BitmapProcessor processor, int defaultRes) {
        // The listener is set before the load starts so it receives the bitmap and shows the
        // processed copy. A null bitmap leaves the view as it is.
        view.setListener(new DGImageView.ImageLoadListener() {

            @Override
            public void onBitmapLoaded(DGImageView view, Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(processor.process(bitmap));
                }
            }

        });
        loadImageWithPlaceholder(context, view, url, true, defaultRes);
    }

    public static void loadIcon(Context context, DGImageView view, String url) {
        loadImage(context, view, url);
    }

    /** A game icon from the list: the placeholder while it loads, the icon look of emulators. */
    public static void loadGameIcon(Context context, DGImageView view, String url) {
        loadEmulatorImage(context, view, url);
    }

    /** The icon inside an APK file on the device; the placeholder when the file cannot be read. */
    public static void loadApkIcon(Context context, ImageView view, String apkPath) {
        // Stops any load the view had under way before its drawable is set directly.
        if (view instanceof DGImageView) {
            ((DGImageView) view).cancelLoad();
        }
        PackageManager pm = context.getPackageManager();
        // A null or empty path skips the package manager. getPackageArchiveInfo returns null for a
        // file it cannot parse, and both cases end in the placeholder.
        PackageInfo info = TextUtils.isEmpty(apkPath) ? null : pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            // For an APK that is not installed, loadIcon can only read the archive's resources
            // once both source paths point at that file.
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
            view.setImageDrawable(info.applicationInfo.loadIcon(pm));
        } else {
            view.setImageResource(R.drawable.icon_null);
        }
    }

    public static void loadImageWithPlaceholder(Context context, DGImageView view, String url,
            boolean needPlaceholder, int defaultRes) {
        // The device setting is read anew on each call.
        loadImageIfEnabled(context, view, url, needPlaceholder, defaultRes, DeviceUtil.isImageLoadEnabled());
    }

    public static void loadImageIfEnabled(Context context, DGImageView view, String url,
            boolean needPlaceholder, int defaultRes, boolean enabled) {
        ImageLoader loader = getImageLoader(context);
        view.setDefaultImageResId(defaultRes);
        view.setErrorImageResId(defaultRes);
        // If loading is off or the URL is empty, the default drawable is shown and any load still
        // under way for this view is cancelled.
        if (enabled && !TextUtils.isEmpty(url)) {
            // With needPlaceholder false, no displayer is set, and the view keeps whichever one it
            // already had.
            if (needPlaceholder) {
                view.setDisplayer(DefaultImageDisplayer.getInstance());
            }
            view.setImageUrl(url, loader);
        } else {
            view.setImageResource(defaultRes);
            view.cancelLoad();
        }
    }

    /**
     * Unlike loadImageIfEnabled, an empty URL is still passed to the view, and the disabled branch
     * does not cancel a pending load.
     */
    public static void loadImageWithCallback(Context context, DGImageView view,
            String url, ImageDisplayer displayer, int defaultRes) {
        boolean enabled = DeviceUtil.isImageLoadEnabled();
        ImageLoader loader = getImageLoader(context);
        view.setDefaultImageResId(defaultRes);
        view.setErrorImageResId(defaultRes);
        if (enabled) {
            view.setDisplayer(displayer);
            view.setImageUrl(url, loader);
        } else {
            view.setImageResource(defaultRes);
        }
    }

    public static void loadPackageIcon(Context context, DGImageView view, String packageName) {
        ImageLoader loader = getImageLoader(context);
        view.setDefaultImageResId(R.drawable.icon_null);
        view.setErrorImageResId(R.drawable.icon_null);
        view.setDisplayer(DefaultImageDisplayer.getInstance());
        view.setImageUrl("package://" + packageName, loader);
    }

    public static void loadConvertedImage(Context context, DGImageView view, String url) {
        ImageLoader loader = getImageLoader(context);
        view.setDefaultImageResId(R.drawable.icon_null);
        view.setErrorImageResId(R.drawable.icon_null);
        view.setDisplayer(DefaultImageDisplayer.getInstance());
        // The URL is rewritten by ImageUrlConverter before loading, and the device setting is not
        // checked.
        view.setImageUrl(ImageUrlConverter.convert(url), loader);
    }

    /**
     * Loads synchronously. A null result is replaced by the bitmap of icon_null, which the cast
     * requires to be a bitmap drawable, so callers get that bitmap instead of null.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        Bitmap bitmap = BitmapLoader.loadBitmap(context, url);
        if (bitmap == null) {
            bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_null))
                    .getBitmap();
        }
        return bitmap;
    }

    /**
     * Same placeholder fallback as loadBitmap, but the fetch goes through BitmapLoader's fallback
     * variant.
     */
    public static Bitmap loadBitmapFallback(Context context, String url) {
        Bitmap bitmap = BitmapLoader.loadBitmapFallback(context, url);
        if (bitmap == null) {
            bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_null))
                    .getBitmap();
        }
        return bitmap;
    }

    /**
     * Uses the emulator icon displayer. An empty URL is not filtered here.
     */
    public static void loadEmulatorImage(Context context, DGImageView view, String url) {
        ImageLoader loader = getImageLoader(context);
        view.setDefaultImageResId(R.drawable.icon_null);
        view.setErrorImageResId(R.drawable.icon_null);
        if (DeviceUtil.isImageLoadEnabled()) {
            view.setDisplayer(EmulatorIconDisplayer.getInstance());
            view.setImageUrl(url, loader);
        } else {
            view.setImageResource(R.drawable.icon_null);
        }
    }

    public static void loadCornerMarkImage(Context context, CornerMarkImageView view, String url,
            int defaultRes) {
        // defaultRes sets the corner mark, not the placeholder, which stays icon_null.
        view.setCornerMark(defaultRes);
        ImageLoader loader = getImageLoader(context);
        view.setDefaultImageResId(R.drawable.icon_null);
        view.setErrorImageResId(R.drawable.icon_null);
        if (DeviceUtil.isImageLoadEnabled()) {
            view.setDisplayer(DefaultImageDisplayer.getInstance());
            view.setImageUrl(url, loader);
        } else {
            view.setImageResource(R.drawable.icon_null);
        }
    }

    /**
     * The caller gives height before width, and Volley's get takes width first, hence the swapped
     * order in the call. The returned container lets the caller cancel the request.
     */
    public static ImageLoader.ImageContainer requestImage(Context context, String requestUrl, int maxHeight,
            int maxWidth, ImageLoader.ImageListener listener) {
        ImageLoader loader = getImageLoader(context);
        return loader.get(requestUrl, listener, maxWidth, maxHeight, null);
    }

    public static void loadImageFitXY(Context context, DGImageView view, String url, int res) {
        // The scale type is set now for the placeholder and set again in the listener when the
        // bitmap arrives.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setListener(new DGImageView.ImageLoadListener() {

            @Override
            public void onBitmapLoaded(DGImageView view, Bitmap bitmap) {
                if (bitmap != null) {
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setImageBitmap(bitmap);
                }
            }

        });
        // false leaves the view's current displayer in place, and res is used as both default and
        // error image.
        loadImageWithPlaceholder(context, view, url, false, res);
    }

    public static void loadImageWithStyle(Context context, DGImageView view,
            String url, int res) {
        ImageLoader loader = getImageLoader(context);
        view.setDefaultImageResId(res);
        view.setErrorImageResId(res);
        if (DeviceUtil.isImageLoadEnabled() && !TextUtils.isEmpty(url)) {
            // A new styled displayer is created on each call, and applyStyle runs before it is
            // attached to the view.
            StyledImageDisplayer options = StyledImageDisplayer.create();
            options.applyStyle();
            view.setDisplayer(options);
            view.setImageUrl(url, loader);
        } else {
            view.setImageResource(res);
            view.cancelLoad();
        }
    }
}
