/*
 * Draws a two-state slide switch. A fixed background drawable fills the view, and an on or off
 * drawable sits inside it: at the right edge when checked and at the left edge when not. Touch
 * events update a shared pressed flag, the last touch x and the press start time. While the view
 * is pressed, onDraw makes the inner drawable follow the finger. On release, a short press toggles
 * the state, while a longer one sets it from the half the finger left on. The OnSwitchListener
 * hears of changes made by touch, never of setChecked calls.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class SlipSwitch extends View implements View.OnTouchListener {
    
    /**
     * True from an accepted ACTION_DOWN until the next UP or CANCEL; onDraw uses it to choose the
     * finger-following layout over the resting one.
     */
    private boolean pressed = false;
    private boolean checked = false; // checked == true 时 thumb在右侧
    
    private int trackWidth;
    private int trackHeight;
    private int thumbHeight;
    private int thumbWidth;
    private Drawable onDrawable;
    private Drawable offDrawable;
    private Drawable thumbDrawable;
    
    private float touchX;
    private OnSwitchListener listener;
    
    /**
     * Wall-clock milliseconds of the last accepted ACTION_DOWN, compared on ACTION_UP against the
     * tap limit.
     */
    private long pressTime = 0;
    
    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }
    
    public SlipSwitch(Context context) {
        super(context);
        initDrawables();
    }
    
    public SlipSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables();
    }
    
    private void initDrawables() {
        onDrawable = getResources().getDrawable(R.drawable.slipswitch_on);
        offDrawable = getResources().getDrawable(R.drawable.slipswitch_off);
        thumbDrawable = getResources().getDrawable(R.drawable.slipswitch_btn);
        trackWidth = offDrawable.getIntrinsicWidth();
        trackHeight = offDrawable.getIntrinsicHeight();
        // The view's width is the background's intrinsic width plus DiguaApp.dip2px(getContext(),
        // 20); measuring, drawing and hit tests all use this sum rather than the drawable's own
        // width.
        thumbWidth = thumbDrawable.getIntrinsicWidth() + DiguaApp.dip2px(getContext(), 20);
        thumbHeight = thumbDrawable.getIntrinsicHeight();
        // The view handles its own touches, so a later setOnTouchListener call replaces this
        // handler and stops the switch from reacting.
        setOnTouchListener(this);
    }
    
    /**
     * Changes the state without calling the listener and only schedules a redraw.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }
    
    public final boolean isChecked() {
        return checked;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        thumbDrawable.setBounds(0, 0, thumbWidth, thumbHeight);
        thumbDrawable.draw(canvas);
        if (!pressed) {
        	// Inset that centres the track in the taller background and keeps it off the edges;
        	// e.g. thumbHeight 40 and trackHeight 30 give 5, while a track taller than the
        	// background gives 0.
        	int maxPadding = (thumbHeight - trackHeight) / 2;
        	maxPadding = maxPadding >= 0 ? maxPadding : 0;
            if (checked) {
            	onDrawable.setBounds(thumbWidth - trackWidth - maxPadding, maxPadding, thumbWidth - maxPadding, trackHeight + maxPadding);
            	onDrawable.draw(canvas);
            } else {
                offDrawable.setBounds(maxPadding, maxPadding, trackWidth + maxPadding, trackHeight + maxPadding);
                offDrawable.draw(canvas);
            }
        } else {
        	int maxPadding = (thumbHeight - trackHeight) / 2;
        	maxPadding = maxPadding >= 0 ? maxPadding : 0;
            // While pressed, the track is centred on the finger and clamped only on the finger's
            // side; e.g. thumbWidth 120, trackWidth 60, inset 5: touchX 20 gives left -10, raised
            // to 5, and touchX 110 gives left 80, lowered to 55.
            if (touchX < thumbWidth / 2) {
            	int left = (int) (touchX - trackWidth / 2);
            	left = left < maxPadding ? maxPadding : left;
            	offDrawable.setBounds(left, maxPadding, left + trackWidth, trackHeight + maxPadding);
                offDrawable.draw(canvas);
            } else {
            	int left = (int) (touchX - trackWidth / 2);
            	left = thumbWidth - trackWidth - maxPadding < left ? thumbWidth - trackWidth - maxPadding : left;
            	onDrawable.setBounds(left, maxPadding, left + trackWidth, trackHeight + maxPadding);
            	onDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so layout_width and layout_height never change the
        // measured size.
        setMeasuredDimension(thumbWidth, thumbHeight);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Only the right and bottom edges are tested; returning false leaves pressed unset and
            // passes the event on to the view's normal handling.
            if (event.getX() > thumbWidth || event.getY() > thumbHeight) {
                return false;
            }
            pressed = true;
            pressTime = System.currentTimeMillis();
            touchX = event.getX();
            break;
            
        case MotionEvent.ACTION_MOVE:
            touchX = event.getX();
            break;
            
        case MotionEvent.ACTION_UP:
        // CANCEL only releases the press; it never changes the checked state.
        case MotionEvent.ACTION_CANCEL:
            pressed = false;
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                break;
            }
            // 手指按下和放开的时间小于300毫秒时视为点击操作
            if (System.currentTimeMillis() - pressTime < 300) {
                this.checked = !this.checked;
                if (listener != null) {
                    listener.onChanged(this, checked);
                }
            } else {
                boolean tmpChecked = checked;
                // A longer press acts as a drag, judged by where it is released; e.g. with
                // thumbWidth 120, release at x 60 checks and x 59 unchecks. The listener is called
                // only when the state actually changed.
                if (event.getX() >= thumbWidth / 2) {
                    checked = true;
                } else {
                    checked = false;
                }
                if (listener != null && tmpChecked != checked) {
                    listener.onChanged(this, checked);
                    return true;
                }
            }
            break;
        }
        // Redraws so the track moves with the finger or snaps back to the edge of the current
        // state.
        invalidate();
        return true;
    }
    
    public final void setOnSwitchListener(OnSwitchListener l) {
        this.listener = l;
    }
    
    public interface OnSwitchListener {
        public abstract void onChanged(SlipSwitch s, boolean checkState);
    }
    
}
