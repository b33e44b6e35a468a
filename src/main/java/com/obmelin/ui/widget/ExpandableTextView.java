/*
 * Shows a block of text that, when it runs past collapsedLines lines, is cut to that many lines
 * and paired with a toggle label that grows or shrinks the whole view with a height animation.
 * setText marks the view for a fresh measure, and onMeasure then finds the full text height, the
 * collapsed height, and whether the toggle is shown at all. A click on the toggle flips collapsed
 * and animates from the current height to the other stored height. The listener is told the new
 * state only after the animation ends.
 */
package com.obmelin.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

public class ExpandableTextView extends LinearLayout implements
		View.OnClickListener {
	public boolean collapsed = true;
	public boolean animating = false;
	public TextView contentView;
	public TextView toggleView;
	public int collapsedLines;
	public int collapsedHeight;
	public int textOffset;
	public int expandedTextHeight;
	public int animationDuration;
	public float startAlpha;

	public ExpandStateListener stateListener;

	public boolean needsMeasure;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	/**
	 * Attribute indices 2, 1 and 0 give collapsedLines (default 3), animationDuration (default 300
	 * ms) and startAlpha (default 0.7). The view starts GONE, and only setText with non-empty text
	 * makes it visible.
	 */
	public final void initAttributes(AttributeSet attrs) {
		final TypedArray attributes = getContext().obtainStyledAttributes(
				attrs, R.styleable.ExpandableTextView);
		collapsedLines = attributes.getInt(2, 3);
		animationDuration = attributes.getInt(1, 300);
		startAlpha = attributes.getFloat(0, 0.7f);
		attributes.recycle();

		setOrientation(LinearLayout.VERTICAL);
		setVisibility(View.GONE);
	}

	@Override
	public void onFinishInflate() {
		// The layout must hold TextViews with the ids expandable_text and expand_collapse; the
		// label's text follows the initial collapsed state.
		contentView = (TextView) findViewById(R.id.expandable_text);
		toggleView = (TextView) findViewById(R.id.expand_collapse);
		toggleView
				.setText(collapsed ? getContext()
						.getResources()
						.getString(
								R.string.expandable_text_view_2)
						: getContext()
								.getResources()
								.getString(
										R.string.expandable_text_view));

		toggleView.setOnClickListener(this);
	}

	/**
	 * The view must already have layout params, because its height is changed directly before the
	 * text is set.
	 */
	public void setText(CharSequence text) {
		// 强制重新计算高度
		needsMeasure = true;
		// Drops the fixed height a toggle's animation left, so the view fits the new text.
		getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		contentView.setText(text);
		// 无文本时隐藏
		setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public CharSequence getText() {
		if (contentView == null) {
			return "";
		}
		return contentView.getText();
	}

	public TextView getTextView() {
		return contentView;
	}

	@Override
	public void onClick(View v) {
		// The toggle is hidden whenever the text fits in collapsedLines, so such clicks do
		// nothing.
		if (toggleView.getVisibility() != View.VISIBLE) {
			return;
		}

		collapsed = !collapsed;
		toggleView.setText(collapsed ? getContext()
				.getResources()
				.getString(R.string.expandable_text_view_2)
				: getContext()
						.getResources()
						.getString(R.string.expandable_text_view));

		animating = true;

		ExpandAnimation anim;
		if (collapsed) {
			anim = new ExpandAnimation(this, getHeight(), collapsedHeight);
		} else {
			// The expanded target is the full text height plus whatever this view holds besides
			// the text view, such as the toggle and padding. Example: view 200, text view 150,
			// expandedTextHeight 400 gives 450.
			int display = expandedTextHeight - contentView.getHeight()
					+ getHeight();
			anim = new ExpandAnimation(this, getHeight(), display);
		}

		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				contentView.setAlpha(startAlpha);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The state passed to the listener is !collapsed, so true means expanded.
				clearAnimation();
				animating = false;
				if (stateListener != null) {
					stateListener.onStateChanged(contentView, !collapsed);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// Clearing first drops a finished animation that is still held by setFillAfter before the
		// new one starts.
		clearAnimation();
		this.startAnimation(anim);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a toggle animates, touches stop at this layout and never reach the text or the
		// toggle.
		return animating;
	}

	@Override
	public void setOrientation(int orientation) {
		if (orientation == LinearLayout.HORIZONTAL) {
			throw new IllegalArgumentException(
					"ExpandableTextView only supports Vertical Orientation.");
		}

		super.setOrientation(orientation);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a pending setText, measuring is left to LinearLayout, so the line cap and toggle
		// state from the last full pass stay as they are.
		if (!needsMeasure || getVisibility() == View.GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		needsMeasure = false;
		// The first pass hides the toggle and lifts the line cap, so getLineCount gives the real
		// number of lines.
		toggleView.setVisibility(View.GONE);
		contentView.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (contentView.getLineCount() <= collapsedLines) {
			return;
		}

		// The top of the line after the last is the height of all lines. Adding the compound
		// padding gives the text view's full expanded height.
		int textHeight = contentView.getLayout().getLineTop(
				contentView.getLineCount());
		expandedTextHeight = textHeight + contentView.getCompoundPaddingTop()
				+ contentView.getCompoundPaddingBottom();

		if (collapsed) {
			contentView.setMaxLines(collapsedLines);
		}

		toggleView.setVisibility(View.VISIBLE);
		// A second pass is needed because the line cap and the toggle's visibility have both
		// changed since the first.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (collapsed) {
			// This is posted because getHeight is only valid after layout. textOffset is the space
			// outside the text view, which ExpandAnimation subtracts from each frame's height.
			contentView.post(new Runnable() {
				@Override
				public void run() {
					textOffset = getHeight() - contentView.getHeight();
				}
			});

			collapsedHeight = getMeasuredHeight();
		}
	}

	public void setOnExpandStateChangeListener(final ExpandStateListener listener) {
		this.stateListener = listener;
	}

	/**
	 * This only stores the value, so it takes effect at the next measure that follows setText.
	 */
	public void setMaxLines(int lines) {
		this.collapsedLines = lines;
	}

	public class ExpandAnimation extends Animation {
		public final int startHeight;
		public final View target;
		public final int endHeight;

		public ExpandAnimation(View target, int startHeight, int endHeight) {
			this.target = target;
			this.startHeight = startHeight;
			this.endHeight = endHeight;
			setDuration(animationDuration);
		}

		@Override
		public void applyTransformation(float interpolatedTime,
				Transformation transformation) {
			final int newHeight = (int) (startHeight + (endHeight - startHeight)
					* interpolatedTime);

			// Each frame sets both the text view's max height and this view's height. The text's
			// alpha rises linearly from startAlpha to 1, or is left alone when startAlpha is 1.
			contentView.setMaxHeight(newHeight - textOffset);
			if (Float.compare(startAlpha, 1f) != 0) {
				contentView.setAlpha(startAlpha + interpolatedTime
						* (1f - startAlpha));
			}
			target.getLayoutParams().height = newHeight;
			target.requestLayout();
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	public interface ExpandStateListener {
		/**
		 * an callback to notify when text view is expand or collapsed
		 * 
		 * @param textView
		 *            instance of text view
		 * @param isExpanded
		 *            expand = true, collapsed = false
		 */
		public void onStateChanged(TextView textView, boolean isExpanded);
	}
}
