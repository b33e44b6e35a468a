/*
 * An image view that fits a bitmap to its bounds through an image matrix, either upright or turned
 * 90 degrees. The matrix is rebuilt whenever the bitmap, the orientation or the view size changes.
 * It is not rebuilt while the view has no size or no bitmap. It also holds an expanded or
 * collapsed state, which AnimListener flips each time an animation it is listening to ends.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

public class RotateImageView extends DGImageView {

	public static final class RotateState {
		public static final int EXPANDED=1;
		public static final int COLLAPSED=2;	
		private static final int[] STATES = {EXPANDED,COLLAPSED};	
		protected RotateState() {}	
	}
	
	/**
	 * Reused for every layout pass; applyOrientation resets it before building the new transform.
	 */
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

	/** How a snapshot is shown: as it is, or turned a quarter for the full-screen view. */
	public enum Orientation {
		UPRIGHT, ROTATED
	}

	/**
	 * Kept so the fit can be recomputed on resize. reset() clears it, and isBitmapLoaded() reports
	 * whether it is set.
	 */
	private android.graphics.Bitmap bitmap;
	private Orientation orientation = Orientation.UPRIGHT;

	public boolean isBitmapLoaded() {
		return bitmap != null;
	}

	@Override
	public void reset() {
		super.reset();
		bitmap = null;
	}

	/** Shows the bitmap fitted into the view (needs ScaleType.MATRIX) in the given orientation. */
	public void setBitmap(android.graphics.Bitmap bitmap, Orientation orientation) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		rotateTo(orientation);
	}

	public void rotateTo(Orientation orientation) {
		this.orientation = orientation;
		applyOrientation();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyOrientation();
	}

	/** Centres the bitmap, turned 90 degrees when ROTATED, scaled to fit the view. */
	private void applyOrientation() {
		// Before the first layout the width and height are 0. The call returns here, and
		// onSizeChanged applies the transform later.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		boolean rotated = orientation == Orientation.ROTATED;
		// When rotated, the bitmap's height spans the view's width. For example, a 400x200 bitmap
		// in a 300x600 view gives min(300/200, 600/400) = 1.5 when rotated and min(300/400,
		// 600/200) = 0.75 when upright.
		float scale = Math.min(getWidth() / (rotated ? bh : bw), getHeight() / (rotated ? bw : bh));
		matrix.reset();
		// The order matters: centre the bitmap on the origin, rotate about that centre, scale,
		// then move it to the centre of the view. Rotating first around the corner would push the
		// image out of view.
		matrix.postTranslate(-bw / 2f, -bh / 2f);
		if (rotated) {
			matrix.postRotate(90);
		}
		matrix.postScale(scale, scale);
		matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	/**
	 * Tracks whether an animation is running. A cancelled animation clears the flag but leaves the
	 * state unchanged.
	 */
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
