/*
 * A ViewPager for paging images that lets the pager handle a gesture only when the current
 * TouchImageView allows it, and reports short taps as item clicks. Both touch handlers run the
 * same steps. On ACTION_UP they compare the release point with the down point kept in lastTouchX
 * and lastTouchY to tell a tap from a drag. On ACTION_DOWN they store that point. trackTouchDelta
 * keeps its own down point and gives the offset of each move. ViewPager's own handling runs for a
 * drag release, when isZoomed() is true, or when the image rests on an edge and the drag heads
 * away from it; otherwise the pager stays out.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class GalleryViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Set only by trackTouchDelta on ACTION_DOWN; the offsets for ACTION_MOVE and ACTION_UP are
     * measured from it.
     */
    public PointF touchDownPoint;
    /**
     * Read on every touch event without a null check, so setTouchImageView must be called before
     * the pager gets touches; it is also the view passed to onItemClick.
     */
    public TouchImageView touchImageView;
    public OnItemClickListener onItemClickListener;

    /**
     * Down point of the current gesture, written by both touch handlers on ACTION_DOWN and read on
     * ACTION_UP by the tap test.
     */
    public float lastTouchX;
    public float lastTouchY;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView getTouchImageView() {
        return touchImageView;
    }

    /**
     * Returns {dx, dy} from the stored down point for ACTION_MOVE and ACTION_UP. It returns null
     * for ACTION_DOWN, after storing the point, and for every other action. Only pointer 0 is
     * read. For example, a down at (300, 120) and a move to (250, 130) give {-50, 10}; a negative
     * dx means the finger went left.
     */
    public final float[] trackTouchDelta(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float[] currentPointWithDelta = null;
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curPoint = new PointF(event.getX(0), event.getY(0));
                float deltaX = curPoint.x - touchDownPoint.x;
                float deltaY = curPoint.y - touchDownPoint.y;
                currentPointWithDelta = new float[2];
                currentPointWithDelta[0] = deltaX;
                currentPointWithDelta[1] = deltaY;
                break;

            case MotionEvent.ACTION_DOWN:
                touchDownPoint = new PointF(event.getX(0), event.getY(0));
                break;
        }
        return currentPointWithDelta;
    }

    /**
     * A tap is a touch whose release lies within 5 units of the down point on both axes, boundary
     * included. A down at (100, 200) and an up at (103, 205) give deltas 3 and 5, which is a tap;
     * an up at (106, 200) gives deltaX 6, which is a drag.
     */
    public final boolean isTapGesture(float downX, float upX, float downY, float upY) {
        float deltaX = Math.abs(downX - upX);
        float deltaY = Math.abs(downY - upY);
        return !(deltaX > 5 || deltaY > 5);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // On release, a tap notifies the click listener and then goes on through the checks below;
        // a drag is handed straight to ViewPager and its result is returned.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            float currentTouchX = event.getX();
            float currentTouchY = event.getY();
            if (this.isTapGesture(lastTouchX, currentTouchX, lastTouchY, currentTouchY)) {
                if (this.onItemClickListener != null) {
                    this.onItemClickListener.onItemClick(this.touchImageView, this.getCurrentItem());
                }
            } else {
                // Any exception from ViewPager's interception is printed and the event is reported
                // as not intercepted, so the children keep receiving the gesture.
                try {
                    return super.onInterceptTouchEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // Stored after the ACTION_UP check, so the tap test always compares against the down point
        // of the gesture that is ending.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        }

        //按下时记录起点；抬起或移动时返回相对起点的位移，其余情况返回null
        float[] moveDelta = trackTouchDelta(event);

        if (this.touchImageView.isZoomed()) {
            //如果当前处于放大的状态，交给ViewPager处理
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            //当前屏幕放大到超出屏幕宽之后，且放大后的图片靠右边界，此时若屏幕向左滑动则将手势传给系统处理，自动切换到下一张图片
            if (moveDelta != null && (this.touchImageView.atRightEdge) && (moveDelta[0] < 0)) {
                try {
                    return super.onInterceptTouchEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                //当前屏幕放大到超出屏幕宽之后，且放大后的图片靠左边界，此时若屏幕向右滑动则将手势传给系统处理，自动切换到上一张图片。
            } else if (moveDelta != null && (this.touchImageView.atLeftEdge) && (moveDelta[0] > 0)) {
                try {
                    return super.onInterceptTouchEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (moveDelta == null && (touchImageView.atLeftEdge || touchImageView.atRightEdge)) {
                //没有位移信息且图片靠边时，交给ViewPager处理
                try {
                    return super.onInterceptTouchEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                //否则禁止使用viewpager自动切换图片
                return false;
            }
        }
    }


    /**
     * Mirrors onInterceptTouchEvent for events that reach the pager itself. A tap on release
     * notifies the listener, a drag release is passed to ViewPager, and the return value follows
     * the same zoom and edge rules; false means the pager does not consume the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            float currentTouchX = event.getX();
            float currentTouchY = event.getY();
            if (this.isTapGesture(lastTouchX, currentTouchX, lastTouchY, currentTouchY)) {
                if (this.onItemClickListener != null) {
                    this.onItemClickListener.onItemClick(this.touchImageView, this.getCurrentItem());
                }
            } else {
                super.onTouchEvent(event);
            }
        }
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        }
        float[] moveDelta = trackTouchDelta(event);
        if (this.touchImageView.isZoomed()) {
            return super.onTouchEvent(event);
        } else {
            if (moveDelta != null && (this.touchImageView.atRightEdge) && (moveDelta[0] < 0)) {
                return super.onTouchEvent(event);
            } else if (moveDelta != null && (this.touchImageView.atLeftEdge) && (moveDelta[0] > 0)) {
                return super.onTouchEvent(event);
            } else if (moveDelta == null && (touchImageView.atLeftEdge || touchImageView.atRightEdge)) {
                // Covers ACTION_DOWN, for which trackTouchDelta returns null, so ViewPager sees
                // the start of a gesture that begins while the image touches an edge.
                return super.onTouchEvent(event);
            } else {
                return false;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTouchImageView(TouchImageView touchImageView) {
        this.touchImageView = touchImageView;
    }


}
