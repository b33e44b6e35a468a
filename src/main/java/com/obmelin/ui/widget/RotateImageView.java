package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

/**
 * Image that tracks whether it is expanded or collapsed, flipping the state when its rotation
 * ends.
 */
public class RotateImageView extends DGImageView {

	public static final class RotateState {
		public static final int EXPANDED=1;
		public static final int COLLAPSED=2;	
		private static final int[] STATES = {EXPANDED,COLLAPSED};	
		protected RotateState() {}	
	}
	
	Matrix matrix = new Matrix();
	private int duration = 300;
	private boolean animating;
	
	private AnimListener animListener = new AnimListener();
	
	private int state = RotateState.COLLAPSED;
	
	public RotateImageView(Context context) {
		super(context);
	}
	
	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private final class AnimListener implements com.nineoldandroids.animation.Animator.AnimatorListener{

		@Override
		public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
			animating = true;
		}

		@Override
		public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
			
		}

		// toggles the state once the rotation has finished
		@Override
		public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
			// The state flips only on this callback; the one that only clears animating leaves the
			// state unchanged.
			animating = false;
			if(state == RotateState.EXPANDED)
				state = RotateState.COLLAPSED;
			else
				state = RotateState.EXPANDED;			
		}

		@Override
		public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
			animating = false;
		}
		
	}
	
}
