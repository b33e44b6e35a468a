/*
 * Text field with an animated underline. A thin line in the normal color spans the width, and a
 * thicker line in the focused color grows outward from the center when the field gains focus. A
 * ValueAnimator moves animFraction from 1 to 0 over 200 ms and redraws at each step, and onDraw
 * turns the fraction into the line's ends. Losing focus cancels the animation and sets the
 * fraction back to 1. The suggestion filter runs at any text length.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.nineoldandroids.animation.ValueAnimator;

import com.obmelin.R;
import com.obmelin.DiguaApp;

public class LoginAutoCompleteTextView extends AutoCompleteTextView{

	public Paint underlinePaint;
	public float animFraction = 1.0f;
	public ValueAnimator animator;
	public int colorNormal;
	public int colorFocused;
	public float strokeWidth = 2;
	public float horizontalMargin = 5;
	
	public LoginAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public LoginAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LoginAutoCompleteTextView(Context context) {
		super(context);
		initView();
	}
	
	public final void initView(){
		setColorFocused(getResources().getColor(R.color.topic_like_callback_like_view_text_color));
		setColorNormal(getResources().getColor(R.color.design_edit_text_view_color_normal));
		
		underlinePaint = new Paint();
		// The dp defaults are converted to pixels in place, so initView must run only once per
		// instance or the values would be converted twice.
		strokeWidth = DiguaApp.dpToPxWithContext(getContext(), strokeWidth);
		horizontalMargin =DiguaApp.dpToPxWithContext(getContext(), horizontalMargin) ;
		
		int padding = DiguaApp.dpToPxWithContext(getContext(), 4);
		setPadding(padding, 0, padding, 0);
		
		animator = ValueAnimator.ofFloat(1.0f, 0.0f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				animFraction = (Float) valueAnimator.getAnimatedValue();
				invalidate();
			}
		});
		
		animator.setDuration(200L);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Cancelling stops update callbacks from invalidating a view that is no longer attached.
		if (animator.isRunning()) {
			animator.cancel();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		underlinePaint.setStrokeWidth(strokeWidth / 2);
		underlinePaint.setColor(colorNormal);

 		float netLeft = horizontalMargin;
        float netRight = getMeasuredWidth() - horizontalMargin;
 		float netY = getMeasuredHeight() - strokeWidth;
		canvas.drawLine(netLeft, netY, netRight, netY, underlinePaint);
		
		underlinePaint.setStrokeWidth(strokeWidth);
		underlinePaint.setColor(colorFocused);
		
		// Example with width 300 and margin 5: fraction 1 puts both ends at 150 (no line), 0.5
		// gives 77.5 to 222.5, and 0 spans 5 to 295. The width is halved with integer division.
		float left = getMeasuredWidth() / 2 - horizontalMargin ;
		netLeft = left * animFraction;
		netLeft += horizontalMargin;
		netRight = getMeasuredWidth() - netLeft;
		canvas.drawLine(netLeft, netY, netRight, netY, underlinePaint);
	}
	
	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (focused) {
			animator.start();
		} else {
			if (animator.isRunning()) {
				animator.cancel();
			}
			// With the fraction at 1, the focused line has zero length on the next draw.
			animFraction = 1.0f;
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	public void setColorFocused(int color) {
		this.colorFocused = color;
	}

	public void setColorNormal(int color) {
		this.colorNormal = color;
	}
	
	@Override
	public boolean enoughToFilter() {
		return true;
	}
}
