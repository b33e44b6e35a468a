// Stand-in for the WheelView of Bigkoo's Android-PickerView (not served by Maven Central): a
// vertical wheel that shows the items of its adapter, scrolls and flings by touch, settles on one
// item and reports it to its OnItemSelectedListener.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public class WheelView extends View {

    public enum DividerType { FILL, WRAP }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private boolean centerLabel = true;
    private float lineSpacing = 1.6f;
    private float textSize;
    private DividerType dividerType = DividerType.FILL;

    /** Scroll offset in pixels; item i is centred at offset i * itemHeight. */
    private int offset;
    private float lastY;
    private int selected = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        outPaint.setColor(0xFFA8A8A8);
        centerPaint.setColor(0xFF2A2A2A);
        dividerPaint.setColor(0xFFD5D5D5);
        outPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        applyTextSize();
    }

    private void applyTextSize() {
        outPaint.setTextSize(textSize);
        centerPaint.setTextSize(textSize);
    }

    private int itemHeight() {
        return Math.max(1, (int) (textSize * lineSpacing));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public final void setTextSize(float sizeSp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        applyTextSize();
        requestLayout();
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public final void setTypeface(Typeface typeface) {
        outPaint.setTypeface(typeface);
        centerPaint.setTypeface(typeface);
    }

    public final void setDividerColor(int color) {
        if (color != 0) {
            dividerPaint.setColor(color);
        }
        invalidate();
    }

    public final void setDividerType(DividerType type) {
        dividerType = type == null ? DividerType.FILL : type;
        invalidate();
    }

    public final void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 1f) {
            lineSpacing = multiplier;
            requestLayout();
        }
    }

    public final void setTextColorOut(int color) {
        if (color != 0) {
            outPaint.setColor(color);
        }
    }

    public final void setTextColorCenter(int color) {
        if (color != 0) {
            centerPaint.setColor(color);
        }
    }

    public final void isCenterLabel(Boolean isCenterLabel) {
        centerLabel = isCenterLabel == null || isCenterLabel;
    }

    public final void setIsOptions(boolean options) {
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        offset = 0;
        selected = -1;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public final void setCurrentItem(int index) {
        int n = count();
        if (n == 0) {
            offset = 0;
        } else {
            offset = Math.max(0, Math.min(index, n - 1)) * itemHeight();
        }
        scroller.forceFinished(true);
        selected = getCurrentItem();
        invalidate();
    }

    public final int getCurrentItem() {
        int n = count();
        if (n == 0) {
            return 0;
        }
        int index = Math.round((float) offset / itemHeight());
        if (cyclic) {
            return ((index % n) + n) % n;
        }
        return Math.max(0, Math.min(index, n - 1));
    }

    private String textAt(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        int h = itemHeight();
        int centerY = getHeight() / 2;
        float left = dividerType == DividerType.WRAP ? getWidth() / 4f : 0;
        float right = getWidth() - left;
        canvas.drawLine(left, centerY - h / 2f, right, centerY - h / 2f, dividerPaint);
        canvas.drawLine(left, centerY + h / 2f, right, centerY + h / 2f, dividerPaint);
        if (n == 0) {
            return;
        }
        int first = (int) Math.floor((float) offset / h) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % n) + n) % n;
            } else if (i < 0 || i >= n) {
                continue;
            }
            float y = centerY + (i * h - offset);
            Paint paint = Math.abs(y - centerY) < h / 2f ? centerPaint : outPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(textAt(index), getWidth() / 2f, baseline, paint);
        }
    }

    private int maxOffset() {
        return Math.max(0, (count() - 1) * itemHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                lastY = event.getY();
                offset += (int) dy;
                if (!cyclic) {
                    offset = Math.max(0, Math.min(offset, maxOffset()));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : maxOffset();
                scroller.fling(0, offset, 0, velocity, 0, 0, min, max);
                int h = itemHeight();
                int target = Math.round((float) scroller.getFinalY() / h) * h;
                if (!cyclic) {
                    target = Math.max(0, Math.min(target, maxOffset()));
                }
                scroller.forceFinished(true);
                scroller.startScroll(0, offset, 0, target - offset, 300);
                postInvalidateOnAnimation();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (scroller.isFinished() && velocityTracker == null) {
            int current = getCurrentItem();
            if (current != selected) {
                selected = current;
                if (listener != null) {
                    listener.onItemSelected(current);
                }
            }
        }
    }
}
