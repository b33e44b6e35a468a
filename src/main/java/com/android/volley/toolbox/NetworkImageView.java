/*
 * Shows an image fetched by URL through an ImageLoader, with optional default and error resources
 * and an optional bitmap transform. setImageUrl stores the URL and loader and tries a load, and
 * every onLayout tries again, so a request goes out once the view has a size. A load in flight for
 * the same URL is kept; a different URL cancels it first. When the loader answers, the listener
 * sets the drawable and then calls the onBitmapResponse hook, and detaching from the window
 * cancels the request and clears the image.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.dorrevik.libcore.image.transform.BitmapProcessor;

public class NetworkImageView extends ImageView {
    /**
     * Null means there is nothing to load; an empty string means show the default image or
     * nothing.
     */
    private String mUrl;
    /**
     * Zero means no default resource is set.
     */
    private int mDefaultImageId;
    private int mErrorImageId;

    /**
     * Holds the current request; its request URL is compared with mUrl so the same image is not
     * requested twice.
     */
    private ImageLoader.ImageContainer mImageContainer;
    private ImageLoader mImageLoader;
    private BitmapProcessor mBitmapProcessor;

    public NetworkImageView(Context context) {
        this(context, null);
    }
    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setImageUrl(String url, ImageLoader imageLoader) {
        mUrl = url;
        mImageLoader = imageLoader;

        // Passes false because this call is not made during layout, so an immediate cached
        // response is applied at once.
        loadImageIfNeeded(false);
    }

    /**
     * Only the pending request is cancelled; the drawable already shown stays in place.
     */
    public final void clearImageUrl() {
        mUrl = null;
        mImageLoader = null;

        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
    }

    public final void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public final void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    public final void setBitmapProcessor(BitmapProcessor processor) {
        mBitmapProcessor = processor;
    }

    /**
     * isInLayout is true only when called from onLayout.
     */
    private void loadImageIfNeeded(final boolean isInLayout) {
        if (mUrl != null) {

            final int width = getWidth();

            final int height = getHeight();

            boolean wrapWidth = false, wrapHeight = false;
            if (getLayoutParams() != null) {
                wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
                wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            boolean isFullyWrapContent = wrapWidth && wrapHeight;
            // Before the first layout both sizes are 0, so this returns and onLayout retries
            // later. A view with only one zero dimension still loads.
            if (width == 0 && height == 0 && !isFullyWrapContent) {
                return;
            }

            if (TextUtils.isEmpty(mUrl)) {
                if (mImageContainer != null) {
                    mImageContainer.cancelRequest();
                    mImageContainer = null;
                }
                setDefaultImageOrNull();
                return;
            }

            // Same URL keeps the existing request. A different URL cancels it and shows the
            // placeholder while the new one loads.
            if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
                if (mImageContainer.getRequestUrl().equals(mUrl)) {
                    return;
                }

                mImageContainer.cancelRequest();
                setDefaultImageOrNull();
            }

            // A wrap_content side passes 0 instead of its current size; for example, a 300-wide
            // view with wrap_content height asks for (300, 0).
            int maxWidth = wrapWidth ? 0 : width;
            int maxHeight = wrapHeight ? 0 : height;

            // mImageLoader must be non-null here, which setImageUrl provides.
            mImageContainer = mImageLoader.get(mUrl, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mErrorImageId != 0) {
                        setImageResource(mErrorImageId);
                    }
                    onBitmapResponse((Bitmap) null);
                }

                @Override
                public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                    try {
                        // An immediate (cached) response during layout is posted and replayed with
                        // isImmediate false, so the image is set after onLayout returns rather
                        // than inside it.
                        if (isImmediate && isInLayout) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    onResponse(response, false);

                                }
                            });
                            return;

                        } else {
                            if (response != null && response.getBitmap() != null) {
                                // The processor, when set, transforms the loaded bitmap first.
                                setImageBitmap(mBitmapProcessor == null ? response.getBitmap() : mBitmapProcessor.process(response.getBitmap()));
                            } else if (mDefaultImageId != 0) {
                                setImageResource(mDefaultImageId);
                            }

                            onBitmapResponse(response.getBitmap());
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        System.gc();
                    }

                }

            }, maxWidth, maxHeight);
        }
    }

    /**
     * Clears any previous image when no default resource is set.
     */
    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout gives the view its size, so a load skipped for a zero size is retried here.
        loadImageIfNeeded(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            // Nulling the container lets the next layout after reattaching issue a fresh request.
            setImageBitmap(null);
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * Subclass hook, called with null after an error.
     */
    protected void onBitmapResponse(Bitmap bitmap) {

    }

    /**
     * The container is kept, so a later layout with the same URL still matches it and returns
     * without a new request.
     */
    public final void cancelRequest() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
        }
    }
}
