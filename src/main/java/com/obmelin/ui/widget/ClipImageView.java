/*
 * Shows a bitmap behind a centred square crop window and lets the user drag, pinch-zoom and
 * double-tap-zoom it, then cuts out the square under the window. The image's position comes from
 * two matrices: baseMatrix fits the image so its shorter side equals clipSize and centres it, and
 * suppMatrix collects the user's changes on top. Each gesture or animation frame changes
 * suppMatrix, moves the image back if it has drifted too far from the window, and pushes base
 * followed by supp to the view. The inner TouchHandler turns touch events into these changes, and
 * ZoomAnimator steps a double-tap zoom one frame at a time.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class ClipImageView extends ImageView implements View.OnTouchListener {
    // These involve the boundaries of the user manipulating the image.
    private float minScale = 0.1f;
    /**
     * Double-tap zoom steps go from below midScale to midScale, then up to maxScale, then back
     * down to minScale; pinch zoom is held between minScale and maxScale. All are measured against
     * suppMatrix alone, so 1.0 means the fitted size.
     */
    private float midScale = 2.0f;
    private float maxScale = 4.0f;
    /**
     * Fit-to-window transform, rebuilt in setImageBitmap() whenever the view has a width.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Scratch matrix that getDisplayMatrix() overwrites and returns on every call, so its result
     * must be used before the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * User pan and zoom, applied after baseMatrix. It is reset whenever a new bitmap is fitted.
     */
    private final Matrix suppMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Reused buffer for Matrix.getValues(), so reading the scale does not allocate.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Set to view width minus 100 in setImageBitmap() once the view has a width, and 0 until then. It matches the window
     * ClipView draws (width - 100 with 50 px margins), so both must change together.
     */
    public int clipSize;

    /**
     * Receives every touch event through onTouch(); it also owns the gesture and scale detectors.
     */
    private TouchHandler touchHandler;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The matrices only take effect with MATRIX scale type; setImageBitmap() sets it again
        // after the superclass call.
        super.setScaleType(ScaleType.MATRIX);
        this.setOnTouchListener(this);
        this.touchHandler = new TouchHandler(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return this.touchHandler.handleTouch(event);
    }

    /**
     * Reads only the x scale of suppMatrix, so the zoom is relative to the fitted image; uniform
     * scaling keeps x and y equal.
     */
    public final float getScale() {
        this.suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }
    
    /**
     * Order matters: base is applied first and the user's transform second, so pans and zoom focal
     * points are in view coordinates.
     */
    private Matrix getDisplayMatrix() {
        this.drawMatrix.set(this.baseMatrix);
        this.drawMatrix.postConcat(this.suppMatrix);
        return this.drawMatrix;
    }
    
    /**
     * Renders the whole view, including any background or overlays drawn by draw(), into a
     * full-size ARGB bitmap. It then copies the centred clipSize square, for example offset (50,
     * 190) for a 720x1000 view with clipSize 620. This needs a laid-out view with a positive
     * clipSize.
     */
    public final Bitmap getClipBitmap(){
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        Bitmap bmp = Bitmap.createBitmap(bitmap, (getWidth() - clipSize) / 2, (getHeight() - clipSize) / 2, clipSize, clipSize);
        
        return bmp;
    }

    /**
     * Handles touch in order: double taps first, then the pinch detector, then single-pointer or
     * multi-pointer drag using the centre of all pointers.
     */
    private final class TouchHandler extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {
        
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;
        private VelocityTracker velocityTracker;
        private boolean isDragging;

        private float lastX;
        private float lastY;

        /**
         * Device-scaled distance a finger must move before a drag starts, so a tap that wobbles
         * does not pan the image.
         */
        private final float touchSlop;

        /**
         * Pointer count of the previous event; when it changes, the drag anchor is reset so the
         * centre point does not jump.
         */
        private float lastPointerCount;
        
        public TouchHandler(Context context) {
            this.scaleDetector = new ScaleGestureDetector(context, this);
            this.gestureDetector = new GestureDetector(context, this);
            // Needed for onDoubleTap to be called; without it the GestureDetector only reports
            // single-tap style events.
            this.gestureDetector.setOnDoubleTapListener(this);

            final ViewConfiguration configuration = ViewConfiguration.get(context);
            this.touchSlop = configuration.getScaledTouchSlop();
        }

        /*
         * (non-Javadoc)
         * @see
         * android.view.ScaleGestureDetector.OnScaleGestureListener#onScale
         * (android.view.ScaleGestureDetector)
         */
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // The current zoom is read before applying this event's factor, so the clamp below
            // uses the value from before this step.
            float scale = ClipImageView.this.getScale();
            float scaleFactor = detector.getScaleFactor();

            if(null != getDrawable()) {
                // Scaling is ignored when it would push further past a limit, such as growing at
                // maxScale or shrinking at minScale.
                if((scale < maxScale && scaleFactor > 1f) || (scale > minScale && scaleFactor < 1f)) {
                    // Trims the factor so the result lands exactly on the limit. Example: scale
                    // 3.5 with factor 1.5 would give 5.25, so the factor becomes 4 / 3.5 ≈ 1.143
                    // and the result is exactly 4.
                    if (scaleFactor * scale < minScale) {
                        scaleFactor = minScale / scale;
                    }
                    if (scaleFactor * scale > maxScale) {
                        scaleFactor = maxScale / scale;
                    }
                    // Zooms about the view centre, which is also the centre of the crop window,
                    // rather than about the fingers' focus point.
                    suppMatrix.postScale(scaleFactor, scaleFactor, getWidth() / 2, getHeight() / 2);
                    
                    Matrix displayMatrix = getDisplayMatrix();
                    RectF rect = null;
                    Drawable drawable = getDrawable();
                    if (null != drawable) {
                        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        displayMatrix.mapRect(displayRect);
                        rect = displayRect;
                    }
                    
                    if(null != rect) {
                        float viewWidth = getWidth();
                        float viewHeight = getHeight();

                        float deltaX = 0.0f;
                        float deltaY = 0.0f;
                        // Keeps the image from leaving the crop window. If an image edge has moved
                        // past the window's far edge, it is pulled back to that edge. Example:
                        // view height 1000 and clipSize 620 give a limit of 810; an image top at
                        // 850 gives deltaY = -40.
                        if (rect.top > (viewHeight + clipSize) / 2) {
                            deltaY = (viewHeight + clipSize) / 2 - rect.top;
                        }
                        if (rect.bottom < (viewHeight - clipSize) / 2) {
                            deltaY = (viewHeight - clipSize) / 2 - rect.bottom;
                        }
                        if (rect.left > (viewWidth + clipSize) / 2) {
                            deltaX = (viewWidth + clipSize) / 2 - rect.left;
                        }
                        if (rect.right < (viewWidth - clipSize) / 2) {
                            deltaX = (viewWidth - clipSize) / 2 - rect.right;
                        }

                        // The correction is applied after the scale, so the matrix pushed below
                        // already has the image moved back into place.
                        suppMatrix.postTranslate(deltaX, deltaY);
                    }
                    setImageMatrix(getDisplayMatrix());
                }
            }

            return true;
        }

        /*
         * (non-Javadoc)
         * @see
         * android.view.ScaleGestureDetector.OnScaleGestureListener#onScaleBegin
         * (android.view.ScaleGestureDetector)
         */
        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        /*
         * (non-Javadoc)
         * @see
         * android.view.ScaleGestureDetector.OnScaleGestureListener#onScaleEnd
         * (android.view.ScaleGestureDetector)
         */
        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
            
        }

        public final boolean handleTouch(MotionEvent event) {
            // When the gesture detector consumes the event (for example a double tap), no scaling
            // or dragging happens for it.
            if (!this.gestureDetector.onTouchEvent(event)) {
                this.scaleDetector.onTouchEvent(event);

                // Get the center x, y of all the pointers
                float x = 0f, y = 0f;
                final int pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    x += event.getX(i);
                    y += event.getY(i);
                }
                // Averages the pointers, so a two-finger pinch also pans by the movement of its
                // midpoint.
                x = x / pointerCount;
                y = y / pointerCount;

                /*
                 * If the pointer count has changed cancel the drag
                 */
                if (pointerCount != lastPointerCount) {
                    // The drag restarts from the new centre; without this, lifting or adding a
                    // finger would move the image by the gap between the old and new centres.
                    this.isDragging = false;
                    if (null != velocityTracker) {
                        velocityTracker.clear();
                    }
                    this.lastX = x;
                    this.lastY = y;
                }
                lastPointerCount = pointerCount;

                // getAction() is compared without masking, so only the plain down, move, up and
                // cancel codes reach the cases below.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        } else {
                            velocityTracker.clear();
                        }
                        velocityTracker.addMovement(event);
                        this.lastX = x;
                        this.lastY = y;
                        this.isDragging = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Before dragging starts, lastX and lastY stay at the down point, so the
                        // distance builds up until it reaches touchSlop.
                        final float dx = x - this.lastX, dy = y - this.lastY;

                        if (!this.isDragging) {
                            // Use Pythagoras to see if drag length is larger than
                            // touch slop
                            this.isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= this.touchSlop;
                        }

                        // Once dragging starts, it stays on until the pointer count changes or a
                        // new down event arrives.
                        if (this.isDragging) {
                            if(null != getDrawable()) {
                                // The image moves by the centre's movement since the last event,
                                // and the same clamp used for zooming then keeps it over the
                                // window.
                                suppMatrix.postTranslate(dx, dy);
                                
                                Matrix displayMatrix = getDisplayMatrix();
                                RectF rect = null;
                                Drawable drawable = getDrawable();
                                if (null != drawable) {
                                    displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                    displayMatrix.mapRect(displayRect);
                                    rect = displayRect;
                                }
                                
                                if(null != rect) {
                                    float viewWidth = getWidth();
                                    float viewHeight = getHeight();

                                    float deltaX = 0.0f;
                                    float deltaY = 0.0f;
                                    if (rect.top > (viewHeight + clipSize) / 2) {
                                        deltaY = (viewHeight + clipSize) / 2 - rect.top;
                                    }
                                    if (rect.bottom < (viewHeight - clipSize) / 2) {
                                        deltaY = (viewHeight - clipSize) / 2 - rect.bottom;
                                    }
                                    if (rect.left > (viewWidth + clipSize) / 2) {
                                        deltaX = (viewWidth + clipSize) / 2 - rect.left;
                                    }
                                    if (rect.right < (viewWidth - clipSize) / 2) {
                                        deltaX = (viewWidth - clipSize) / 2 - rect.right;
                                    }

                                    suppMatrix.postTranslate(deltaX, deltaY);
                                }
                                setImageMatrix(getDisplayMatrix());
                            }
                            
                            // The anchor only moves while dragging, so each move event adds only
                            // its own change.
                            this.lastX = x;
                            this.lastY = y;
                            if (null != velocityTracker) {
                                velocityTracker.addMovement(event);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Setting the count to 0 makes the next gesture's first event count as a
                        // pointer change and reset the anchor.
                        lastPointerCount = 0;
                        if (null != velocityTracker) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                        break;
                }
            }

            return true;
        }

        /*
         * (non-Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onDoubleTap(android.view.MotionEvent)
         */
        @Override
        public final boolean onDoubleTap(MotionEvent ev) {
            try {
                float scale = ClipImageView.this.getScale();
                // The zoom is always centred on the view centre, not on the tapped point.
                float x = ClipImageView.this.getWidth() / 2;
                float y = ClipImageView.this.getHeight() / 2;
                
                // Cycles the zoom. With the default limits, 1.0 goes to 2.0, 2.0 to 4.0, and 4.0
                // back down to 0.1.
                if (scale < midScale) {
                    ClipImageView.this.post(new ZoomAnimator(scale, midScale, x, y));
                } else if (scale >= midScale && scale < maxScale) {
                    ClipImageView.this.post(new ZoomAnimator(scale, maxScale, x, y));
                } else {
                    ClipImageView.this.post(new ZoomAnimator(scale, minScale, x, y));
                }
            } catch (Exception e) {
                
            }
            
            return true;
        }
    }
    
    /**
     * A Runnable that posts itself again each frame, multiplying the zoom by a fixed step until it
     * passes the target and then correcting to the exact target.
     */
    private final class ZoomAnimator implements Runnable {
        private final float targetScale;
        private final float scaleStep;
        private final float focalX;
        private final float focalY;
        
        public ZoomAnimator(float scale, float targetScale, float focalX, float focalY) {
            this.targetScale = targetScale;
            this.focalX = focalX;
            this.focalY = focalY;
            
            // The direction is fixed here: 1.07 per frame to zoom in and 0.93 per frame to zoom
            // out.
            if(scale < targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @Override
        public final void run() {
            // Each frame scales about the focal point and then applies the same correction as the
            // touch paths, so the image stays over the crop window while it animates.
            ClipImageView.this.suppMatrix.postScale(scaleStep, scaleStep, focalX, focalY);
            
            Matrix displayMatrix = getDisplayMatrix();
            RectF rect = null;
            Drawable drawable = getDrawable();
            if (null != drawable) {
                displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                displayMatrix.mapRect(displayRect);
                rect = displayRect;
            }
            
            if(null != rect) {
                float viewWidth = getWidth();
                float viewHeight = getHeight();

                float deltaX = 0.0f;
                float deltaY = 0.0f;
                if (rect.top > (viewHeight + clipSize) / 2) {
                    deltaY = (viewHeight + clipSize) / 2 - rect.top;
                }
                if (rect.bottom < (viewHeight - clipSize) / 2) {
                    deltaY = (viewHeight - clipSize) / 2 - rect.bottom;
                }
                if (rect.left > (viewWidth + clipSize) / 2) {
                    deltaX = (viewWidth + clipSize) / 2 - rect.left;
                }
                if (rect.right < (viewWidth - clipSize) / 2) {
                    deltaX = (viewWidth - clipSize) / 2 - rect.right;
                }

                suppMatrix.postTranslate(deltaX, deltaY);
            }
            setImageMatrix(getDisplayMatrix());

            float scale = ClipImageView.this.getScale();
            // Keeps posting while the target has not been passed. From 1.0 to 2.0, ten frames give
            // about 1.967 and the eleventh gives about 2.105, which stops the loop.
            if ((this.scaleStep > 1f && scale < targetScale) || (this.scaleStep < 1f && targetScale < scale)) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ClipImageView.this.postOnAnimation(this);
                } else {
                    ClipImageView.this.postDelayed(this, 16L);
                }
            } else {
                // Scales by the remaining ratio to land exactly on the target, for example 2.0 /
                // 2.105 ≈ 0.95 after overshooting.
                final float deltaScale = targetScale / scale;
                ClipImageView.this.suppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
                
                Matrix m = getDisplayMatrix();
                RectF r = null;
                Drawable d = getDrawable();
                if (null != d) {
                    displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    m.mapRect(displayRect);
                    r = displayRect;
                }
                
                if(null != r) {
                    float viewWidth = getWidth();
                    float viewHeight = getHeight();

                    float deltaX = 0.0f;
                    float deltaY = 0.0f;
                    if (r.top > (viewHeight + clipSize) / 2) {
                        deltaY = (viewHeight + clipSize) / 2 - r.top;
                    }
                    if (r.bottom < (viewHeight - clipSize) / 2) {
                        deltaY = (viewHeight - clipSize) / 2 - r.bottom;
                    }
                    if (r.left > (viewWidth + clipSize) / 2) {
                        deltaX = (viewWidth + clipSize) / 2 - r.left;
                    }
                    if (r.right < (viewWidth - clipSize) / 2) {
                        deltaX = (viewWidth - clipSize) / 2 - r.right;
                    }

                    suppMatrix.postTranslate(deltaX, deltaY);
                }
                setImageMatrix(getDisplayMatrix());
            }
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // When setImageBitmap() ran before layout, the width was 0 and no matrix was built; the
        // fit is redone once the view first gets a width.
        if (oldw == 0 && w > 0 && getDrawable() instanceof BitmapDrawable) {
            setImageBitmap(((BitmapDrawable) getDrawable()).getBitmap());
        }
    }

    @Override
    public void setImageBitmap(Bitmap b) {
        super.setImageBitmap(b);
        super.setScaleType(ScaleType.MATRIX);
        
        Drawable drawable = getDrawable();
        // With no width yet, only the drawable is set; onSizeChanged() repeats the fit later.
        if (null != drawable && getWidth() > 0) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            float scale;
            // Both branches set clipSize from the view width and scale the image's shorter side to
            // clipSize, so the image covers the whole square window.
            if (drawableWidth <= drawableHeight) {
                this.clipSize = (int)(viewWidth - 100);
                this.baseMatrix.reset();
                scale = (float) this.clipSize / (float) drawableWidth;
                this.baseMatrix.postScale(scale, scale);
            } else {
                this.clipSize = (int)(viewWidth - 100);
                this.baseMatrix.reset();
                scale = (float) this.clipSize / (float) drawableHeight;
                this.baseMatrix.postScale(scale, scale);
            }

            // Centres the scaled image in the view. Example: a 720x1000 view and a 1000x1500 image
            // give clipSize 620 and scale 0.62, so the image is 620x930 and is moved by (50, 35).
            this.baseMatrix.postTranslate((viewWidth - (drawableWidth * scale)) / 2f, (viewHeight - (scale * drawableHeight)) / 2f);

            // Clears any earlier pan and zoom so a new bitmap starts fitted, then shows it.
            if (null != this.suppMatrix) {
                this.suppMatrix.reset();
                setImageMatrix(getDisplayMatrix());
            }
        }
    }
}
