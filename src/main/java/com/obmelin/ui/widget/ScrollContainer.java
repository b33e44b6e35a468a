/*
 * A vertical layout that hides or reveals a header by moving its own top padding between 0, with
 * the header fully shown, and minus the header height, with the header scrolled away. The header
 * and content ids come from styled attributes in the constructor and are resolved in
 * onFinishInflate; a missing attribute or child throws. onInterceptTouchEvent takes over a
 * vertical gesture only at an end and in the direction away from it. onTouchEvent then follows the
 * finger with the padding, and settleDrag animates to the nearer end on release.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.obmelin.R;

public class ScrollContainer extends LinearLayout {

    private static final String TAG = ScrollContainer.class.getSimpleName();

    /**
     * Optional veto: when set, its canDrag result decides whether an intercepted vertical move
     * starts a drag; when null, every such move does.
     */
    private DragInterceptor scrollListener;

    private float lastMotionX;
    private float lastMotionY;

    /**
     * Id of the pointer being followed, or -1 once it is lost or the drag has settled; the checks
     * after getPointerIndex rely on that reset.
     */
    protected int activePointerId = -1;

    private boolean dragging;
    private boolean interceptLocked;

    private View headerView;
    private View contentView;
    private int headerId;
    private int contentId;

    /** Animates the top padding of the target view between two values. */
    final class PaddingAnimation extends Animation {

        private int fromPadding;
        private int toPadding;

        private View targetView;

        public PaddingAnimation(View targetView, int fromPadding, int toPadding) {
            this.fromPadding = fromPadding;
            this.toPadding = toPadding;
            this.targetView = targetView;
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear blend scaled by the interpolated time: from -120 to -200 at time 0.5 gives
            // -160; only top padding is set, and the other sides become 0.
            int padding = fromPadding + (int) ((toPadding - fromPadding) * interpolatedTime);
            targetView.setPadding(0, padding, 0, 0);
        }
    }

    public ScrollContainer(Context context) {
        this(context, null);
    }

    public ScrollContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute index 0 holds the header id and index 1 the content id; a result of 0 means
        // the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scroll, 0, 0);
        int headerId = a.getResourceId(0, 0);
        if (headerId == 0) {
            throw new IllegalArgumentException(
                    "The header attribute is required and must refer to a valid child.");
        }

        int contentId = a.getResourceId(1, 0);
        if (contentId == 0) {
            throw new IllegalArgumentException(
                    "The content attribute is required and must refer to a valid child.");
        }

        this.headerId = headerId;
        this.contentId = contentId;

        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup waits until inflation finishes, because the children do not exist yet while
        // the constructor runs.
        headerView = ScrollContainer.this.findViewById(headerId);
        if (headerView == null) {
            throw new IllegalArgumentException(
                    "The header attribute is must refer to an existing child.");
        }
        contentView = ScrollContainer.this.findViewById(contentId);
        if (contentView == null) {
            throw new IllegalArgumentException(
                    "The content attribute is must refer to an existing child.");
        }
    }

    public final void setOnScrollListener(DragInterceptor dragListener) {
        this.scrollListener = dragListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // An up or a cancel ends any gesture, and while interceptLocked is set so does every event
        // except a new down; each of these settles the padding and leaves the events with the
        // children.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL
                || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                || ((action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN && interceptLocked)) {
            settleDrag();
            return false;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int downAction = ev.getAction();
                int sdkInt = Build.VERSION.SDK_INT;
                activePointerId = downAction & MotionEvent.ACTION_POINTER_INDEX_MASK;
                // The down position becomes the reference for the first move's deltas, and any
                // earlier drag state is cleared.
                lastMotionX = MotionEventCompat.getX(ev, activePointerId);
                lastMotionY = MotionEventCompat.getY(ev, activePointerId);
                dragging = false;
                interceptLocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != -1) {
                    final int pointerIndex = getPointerIndex(ev, activePointerId);
                    if (activePointerId == -1) {
                        break;
                    }

                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float xDiff = Math.abs(x - lastMotionX);
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float yDiff = Math.abs(y - lastMotionY);

                    Log.v(TAG, "onInterceptTouch moved to:(" + x + ", " + y + "), diff:("
                            + xDiff + ", " + yDiff + ")");

                    // Only a move more vertical than horizontal is judged; a mostly horizontal
                    // move keeps the old reference point, so the deltas keep growing from that
                    // earlier position.
                    if (yDiff > xDiff) {
                        Log.v(TAG, "Starting drag! from onInterceptTouch y = " + (y - lastMotionY));

                        int paddingTop = getPaddingTop();
                        // With the header fully shown and the finger moving up (y falling), a
                        // hiding drag starts; with the header fully hidden and the finger moving
                        // down, a revealing drag starts. Anywhere between, or in the wrong
                        // direction at an end, the move stays with the children.
                        if (paddingTop == 0 && y - lastMotionY < 0) {
                            if (scrollListener != null) {
                                dragging = scrollListener.canDrag();
                            } else {
                                dragging = true;
                            }
                        } else if (paddingTop == -headerView.getHeight() && y - lastMotionY > 0) {
                            if (scrollListener != null) {
                                dragging = scrollListener.canDrag();
                            } else {
                                dragging = true;
                            }
                        } else {
                            dragging = false;
                        }
                        lastMotionX = x;
                        lastMotionY = y;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return false;
        }
        // Returning true redirects the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int pointerIndex;
        int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;
        // Masked action values here are the MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel,
        // 5 pointer down, 6 pointer up.
        if (actionMasked == 0) {
            lastMotionX = ev.getX();
            lastMotionY = ev.getY();
            activePointerId = MotionEventCompat.getPointerId(ev, 0);
        } else if (actionMasked == 2) {
            // Events can arrive here without an intercepted drag, for example when no child
            // consumes the down; a vertical move then starts dragging without asking the listener.
            if (!dragging) {
                pointerIndex = getPointerIndex(ev, activePointerId);
                if (activePointerId == -1) {
                    return true;
                }

                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float xDiff = Math.abs(x - lastMotionX);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float yDiff = Math.abs(y - lastMotionY);

                Log.v(TAG, "onTouch moved to:(" + x + ", " + y + "), diff:(" + xDiff + ", "
                        + yDiff + "), mLastMotionX:" + lastMotionX);

                if (yDiff > xDiff) {
                    Log.v(TAG, "Starting drag! from onTouch");
                    dragging = true;
                    lastMotionX = x;
                    lastMotionY = y;
                }
            }

            if (dragging) {
                pointerIndex = getPointerIndex(ev, activePointerId);
                if (activePointerId == -1) {
                    return true;
                }
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float y = MotionEventCompat.getY(ev, pointerIndex);

                // Padding follows the finger and is clamped to the header range: with a 200-pixel
                // header at -50, a 30-pixel upward move gives -80, while a 70-pixel downward move
                // gives 20, which is clamped to 0.
                int paddingTop = getPaddingTop() + (int) (y - lastMotionY);

                if (paddingTop > 0) {
                    paddingTop = 0;
                } else if (paddingTop < -headerView.getHeight()) {
                    paddingTop = -headerView.getHeight();
                }

                setPadding(0, paddingTop, 0, 0);

                lastMotionX = x;
                lastMotionY = y;
            }
        } else if (actionMasked == 1) {
            settleDrag();
        } else if (actionMasked == 3) {
            if (dragging) {
                settleDrag();
            }
        } else if (actionMasked == 5) {
            pointerIndex = MotionEventCompat.getActionIndex(ev);
            lastMotionX = MotionEventCompat.getX(ev, pointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        } else if (actionMasked == 6) {
            onSecondaryPointerUp(ev);
            pointerIndex = getPointerIndex(ev, activePointerId);
            if (activePointerId == -1) {
                return true;
            }
            lastMotionX = MotionEventCompat.getX(ev, pointerIndex);
        }

        // Always consumed, so the container keeps receiving the gesture it started handling.
        return true;
    }

    /**
     * Returns the index of the pointer id in this event, or -1; in that case the tracked id is
     * also reset to -1, which callers test right after the call.
     */
    private int getPointerIndex(MotionEvent ev, int id) {
        int activePointerIndex = MotionEventCompat.findPointerIndex(ev, id);
        if (activePointerIndex == -1) {
            activePointerId = -1;
        }
        return activePointerIndex;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        Log.v(TAG, "onSecondaryPointerUp called");
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        // If the lifted pointer was the tracked one, tracking moves to the other of the first two
        // pointers and its X becomes the reference.
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = MotionEventCompat.getX(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    private void settleDrag() {
        dragging = false;
        interceptLocked = false;
        activePointerId = -1;
        int paddingTop = getPaddingTop();
        int toPadding = 0;
        // Snaps to the nearer end, with exactly half going to hidden: with a 200-pixel header,
        // -120 and -100 go to -200, while -80 goes to 0.
        if (paddingTop <= -headerView.getHeight() / 2)
            toPadding = -headerView.getHeight();
        clearAnimation();
        // No animation runs when the padding already rests at an end; otherwise any running
        // animation is cleared first and a 200 ms decelerating animation moves the padding.
        if (paddingTop != 0 && paddingTop != -headerView.getHeight()) {
            PaddingAnimation animation = new PaddingAnimation(this, paddingTop, toPadding);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(200);
            setAnimation(animation);
            animation.start();
        }
    }

}
