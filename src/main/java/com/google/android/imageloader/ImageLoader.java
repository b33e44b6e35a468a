package com.google.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds image URLs to ImageViews: bitmaps are fetched on a small thread pool, kept in a
 * FixedMemoryCache of a given byte size, and set on the view if it is still bound to that URL
 * when the fetch ends. URLs that failed are remembered until clearErrors().
 */
public class ImageLoader {

    public enum BindResult {
        /** The bitmap was in memory and is set on the view. */
        OK,
        /** A fetch runs; the callback reports its end. */
        LOADING,
        /** The URL failed before, or it is not in memory and no fetch was asked for. */
        ERROR
    }

    public interface Callback {
        void onImageLoaded(ImageView imageView, String url);

        void onImageError(ImageView imageView, String url, Throwable error);
    }

    private static final int TIMEOUT_MS = 15000;

    private final ExecutorService executor;
    private final FixedMemoryCache cache;
    private final Map<String, Throwable> errors = Collections.synchronizedMap(new HashMap<String, Throwable>());
    private final Map<ImageView, String> boundUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(int threadCount, long maxMemoryBytes) {
        executor = Executors.newFixedThreadPool(threadCount);
        cache = new FixedMemoryCache(maxMemoryBytes);
    }

    /** The bitmap held in memory for the URL, or null. */
    public Bitmap getBitmap(String url) {
        if (url == null) {
            return null;
        }
        BitmapHolder holder = cache.get(url);
        if (holder == null) {
            return null;
        }
        if (holder.hasRecycled()) {
            cache.remove(url);
            return null;
        }
        return holder.getBitmap();
    }

    /**
     * Shows the URL's bitmap in the view: at once when it is in memory, else after a fetch when
     * explicitRequest is set. A later bind or unbind of the view drops the earlier result.
     */
    public BindResult bind(final ImageView view, final String url, final Callback callback,
            boolean explicitRequest) {
        boundUrls.put(view, url);
        Bitmap bitmap = getBitmap(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onImageLoaded(view, url);
            }
            return BindResult.OK;
        }
        if (url == null || errors.containsKey(url) || !explicitRequest || executor.isShutdown()) {
            return BindResult.ERROR;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                Throwable failure = null;
                try {
                    loaded = loadBitmap(url);
                    if (loaded == null) {
                        failure = new IOException("Cannot decode " + url);
                    }
                } catch (IOException | RuntimeException | OutOfMemoryError e) {
                    failure = e;
                }
                if (loaded != null) {
                    cache.put(url, new BitmapHolder(loaded));
                } else {
                    errors.put(url, failure);
                }
                final Bitmap result = loaded;
                final Throwable error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(boundUrls.get(view))) {
                            return;
                        }
                        if (result != null) {
                            view.setImageBitmap(result);
                            if (callback != null) {
                                callback.onImageLoaded(view, url);
                            }
                        } else if (callback != null) {
                            callback.onImageError(view, url, error);
                        }
                    }
                });
            }
        });
        return BindResult.LOADING;
    }

    /** The view no longer waits for a bitmap. */
    public void unbind(ImageView view) {
        boundUrls.remove(view);
    }

    /** Failed URLs may be fetched again. */
    public void clearErrors() {
        errors.clear();
    }

    /** Drops every bitmap held in memory. */
    public void releaseMemory() {
        // Removed one by one so the cache's size index is emptied too.
        for (String key : new ArrayList<String>(cache.keySet())) {
            cache.remove(key);
        }
    }

    /** Stops the fetch threads and drops all state; the loader cannot be used afterwards. */
    public void destory() {
        executor.shutdownNow();
        boundUrls.clear();
        errors.clear();
        releaseMemory();
    }

    /** Fetches and decodes the bitmap at the URL (http(s), file: or a path) on the calling thread. */
    public static Bitmap loadBitmap(String url) throws IOException {
        if (url.startsWith("/")) {
            return BitmapFactory.decodeFile(url);
        }
        URL u = new URL(url);
        if ("file".equals(u.getProtocol())) {
            return BitmapFactory.decodeFile(u.getPath());
        }
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
