package com.obmelin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.obmelin.adapter.image.ImageLoadUtils;

/**
 * Loads a picture by URL for the older views that manage their own image views: a task shows the
 * placeholder until the picture has arrived, then tells its listener. Fetching and caching go
 * through the app's shared Volley image loader (ImageLoadUtils).
 */
public class ImageLoader {

    /** Told when a task's picture has arrived (onResult gets the task). */
    public interface ImageLoadListener {
        void onResult(Object result);

        void onLoaded(ImageLoadTask task);
    }

    /** One picture being loaded; getBitmap is the placeholder until it has arrived. */
    public static class ImageLoadTask {
        private final Bitmap placeholder;
        private Bitmap bitmap;
        private ImageLoadListener listener;
        private ImageContainer container;

        ImageLoadTask(Bitmap placeholder, ImageLoadListener listener) {
            this.placeholder = placeholder;
            this.listener = listener;
        }

        public Bitmap getBitmap() {
            return bitmap != null ? bitmap : placeholder;
        }

        /** The listener still waiting for the picture, or null once the task was cancelled. */
        public ImageLoadListener getListener() {
            return listener;
        }

        public void cancel() {
            listener = null;
            if (container != null) {
                container.cancelRequest();
            }
        }

        void deliver(Bitmap loaded) {
            bitmap = loaded;
            ImageLoadListener l = listener;
            if (l != null) {
                l.onResult(this);
            }
        }
    }

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Starts loading the URL. A picture already in the cache is in the returned task at once (and
     * the listener has been told); otherwise the task holds the placeholder until it arrives.
     */
    public ImageLoadTask load(String url, Bitmap placeholder, ImageLoadListener listener) {
        final ImageLoadTask task = new ImageLoadTask(placeholder, listener);
        if (TextUtils.isEmpty(url)) {
            return task;
        }
        task.container = ImageLoadUtils.getImageLoader(context).get(url, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    task.deliver(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        return task;
    }
}
