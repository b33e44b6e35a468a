/*
 * Lazily created singleton that wraps an ImageLoader, used to bind remote images into ImageViews,
 * plus static helpers that decode resources and build a reflected copy of a bitmap with a mask
 * over the reflection. Creating the singleton registers a system-exit listener that calls destroy.
 * destroy shuts down the loader, clears the instance, and recycles the cached default drawable and
 * mask bitmaps. For a DGImageView, bind checks the loader's cache and the view's remembered URL
 * and error flag before starting a load. Load failures set that error flag through the shared
 * static callback.
 */
package com.obmelin.ui.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.LOG;
import com.google.android.imageloader.ImageLoader;

import java.io.InputStream;

public class BitmapManager {

    private static ImageLoader imageLoader;
    private static BitmapManager instance;
    private static BitmapDrawable advIndexDefaultDrawable;
    private static Bitmap mask;
    static final int REFLECTIONGAP = 5;

    private BitmapManager() {
        // The loader gets 3 and 4 * MEGA_BYTES, which is 4,194,304. MEGA_BYTES is a compile-time
        // constant, so its value is ready here even though it is declared later.
        imageLoader = new ImageLoader(3, 4 * MEGA_BYTES);
        UiEventManager uiEventManger = UiEventManager.getInstance();
        UiEvent event = new UiEvent(EventConstant.CATEGORY_SYSTEM, EventConstant.SYSTEM_ACTION_EXIT);
        uiEventManger.registerUiEventListener(event, new UiEventListener() {
            @Override
            public void onUiEvent(UiEvent uiEvent) {
                destroy();
            }
        });
    }

    public static synchronized BitmapManager getInstance() {
        if (instance == null) {
            instance = new BitmapManager();
        }
        return instance;
    }

    /**
     * Builds the reflected drawable from the resource once and caches it statically, so later
     * calls return that cached drawable whatever defAdvId they pass. The decoded source is
     * recycled because only the reflected copy is kept.
     */
    public static BitmapDrawable getAdvDefaultDrawable(Context ctx, int defAdvId) {
        if (advIndexDefaultDrawable == null) {
            Bitmap b = BitmapFactory.decodeResource(ctx.getResources(), defAdvId);
            Bitmap bd = createReflectedImage(b, ctx);
            b.recycle();
            advIndexDefaultDrawable = new BitmapDrawable(bd);
            advIndexDefaultDrawable.setAntiAlias(true);
        }
        return advIndexDefaultDrawable;
    }

    /**
     * @param originalImage
     * @return Bitmap
     */
    public static Bitmap createReflectedImage(Bitmap originalImage, Context ctx) {
        // The output is the original height plus one fifth. For example, a 100x100 source gives a
        // 100x120 bitmap, and the 20-row flipped strip is drawn from y = 105, so its last 5 rows
        // fall outside the canvas.
        final int reflectionGap = REFLECTIONGAP;
        // The width of the image remains the same.
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        // The matrix that's used for flipping the image.
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        // Cuts the bottom fifth, starting at y = height*4/5 with integer division, and flips it
        // vertically so the source's bottom row becomes the reflection's top row.
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height * 4 / 5, width, height / 5, matrix, false);
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 5), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWithReflection);
        Paint defaultPaint = new Paint();
        defaultPaint.setAntiAlias(true);
        // The original image on top of the 'canvas'.
        canvas.drawBitmap(originalImage, 0, 0, defaultPaint);
        // The gap between the original and its reflected image.
        Rect paintRect = null;

        canvas.drawBitmap(reflectionImage, 0, (height + reflectionGap), defaultPaint);
        // The strip is recycled once drawn, because the canvas has already copied its pixels into
        // bitmapWithReflection.
        reflectionImage.recycle();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The whole mask is scaled into a rectangle from height + gap down to output height + gap,
        // which is y 105 to 125 in the 100px example.
        paintRect = new Rect(0, (originalImage.getHeight() + reflectionGap), width, (bitmapWithReflection.getHeight() + reflectionGap));
        canvas.drawBitmap(getMaskBitmap(ctx), null, paintRect, paint);
        return bitmapWithReflection;
    }

    /**
     * @param ctx
     * @return Bitmap
     */
    private static Bitmap getMaskBitmap(Context ctx) {
        // Decoded once and reused by every reflection until destroy recycles it and clears the
        // field.
        if (mask == null) {
            mask = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.mengban);
        }
        return mask;
    }

    public static Bitmap decodeBitmap(final Resources r, final int id) {
        // Defaults decode at full size (inSampleSize 1) into 16-bit RGB_565, which has no alpha
        // channel, with the purgeable and input-shareable flags set.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        opt.inPurgeable = true;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inInputShareable = true;
        return decodeBitmap(r, id, opt);
    }

    public static Bitmap decodeBitmap(final Resources r, final int id, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        // Any Throwable, including out-of-memory, is swallowed and null is returned, so callers
        // must handle a null bitmap.
        try {
            InputStream is = r.openRawResource(id);
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        } catch (Throwable ex) {
        }

        return bitmap;
    }

    /**
     * Called from the exit listener. Clearing instance makes the next getInstance build a fresh
     * loader and register a new exit listener. mask is cleared only when it was not already
     * recycled.
     */
    public void destroy() {
        imageLoader.destory();
        imageLoader = null;
        instance = null;
        if (advIndexDefaultDrawable != null) {
            Bitmap b = advIndexDefaultDrawable.getBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            advIndexDefaultDrawable = null;
        }
        if (mask != null && !mask.isRecycled()) {
            mask.recycle();
            mask = null;
        }
    }

    /**
     * If explicitRequest is false, only the default resource is shown and nothing loads. For a
     * DGImageView, a cached bitmap is applied at once. If the view already holds this URL with no
     * recorded error, the call returns and leaves the current image in place. Otherwise the
     * default is shown and the URL is recorded before loading.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void bind(ImageView view, String url, final int defaultDrawableId, boolean explicitRequest) {
        if (!explicitRequest) {
            view.setImageResource(defaultDrawableId);
        } else {
            if(view instanceof DGImageView) {
                String nowUrl = ((DGImageView) view).getIconUrl();
                //have cache , so use.
                Bitmap b = imageLoader.getBitmap(url);
                if(b != null) {
                    ((DGImageView) view).setImageBitmap(b, false);
                    ((DGImageView) view).setIconUrl(url);
                    return;
                }

                //is same url but error, re load.
                if (nowUrl != null && nowUrl.equals(url) && !((DGImageView) view).isLoadError()) {
                    return;
                }

                //reset default. and  set now url
                view.setImageResource(defaultDrawableId);
                ((DGImageView) view).setIconUrl(url);
            }
        
            // Loading happens only when the default id is positive. When bind does not return OK,
            // the view's error flag is cleared and the default image is shown.
            if (defaultDrawableId > 0) {
                ImageLoader.BindResult result = imageLoader.bind(view, url, callback, explicitRequest);
                if (result != ImageLoader.BindResult.OK) {
                    if(view instanceof DGImageView) {
                        ((DGImageView)view).setLoadError(false);
                    }
                    view.setImageResource(defaultDrawableId);
                }                
            }
        }
    }

    public Bitmap getBitmapFromUrl(String url) {
        return imageLoader.getBitmap(url);
    }

    public void unbind(ImageView view) {
        imageLoader.unbind(view);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void clearIconImageErrors() {
        imageLoader.clearErrors();
    }
    
    public void releaseMemory() {
        imageLoader.releaseMemory();
    }

    /**
     * 1,048,576 bytes equals 1024 * 1024.
     */
    private static final long MEGA_BYTES = 1048576;

    /**
     * One callback is shared by every bind. A load error marks a DGImageView, so the next bind
     * with the same URL reloads instead of returning early.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static final ImageLoader.Callback callback = new ImageLoader.Callback() {

        @Override
        public void onImageLoaded(ImageView imageView, String url) {
        }

        @Override
        public void onImageError(ImageView imageView, String url, Throwable error) {
            LOG.dev("", "onImageError,url=" + url);
            if(imageView instanceof DGImageView) {
                ((DGImageView)imageView).setLoadError(true);
            }
        }

    };

}
