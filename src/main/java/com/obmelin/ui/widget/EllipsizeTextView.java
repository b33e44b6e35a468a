/*
 * A TextView that folds its text to maxLineCount lines (3 by default). Clicking the text, or the
 * parent of an attached expand icon or label, switches between folded and full height. onMeasure
 * measures without a limit to count lines, shows or hides the icon and label, then measures again
 * folded. While the icon is visible it swaps the icon image and label text to match the state.
 * Without animation a click notifies the EllipsizeListener and calls setExpand. With animated set,
 * a click starts an ExpandAnimation that steps the layout height, and its ToggleAnimationListener
 * flips expanded and notifies the listener at the end.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.DebugFlags;
import app.util.StringUtils;

import com.obmelin.R;

/**
 * 用于省略文本的展开与折叠，可选带动画
 */

public class EllipsizeTextView extends TextView implements View.OnClickListener{
    /**
     * The folded line limit. setMaxLines does not change it.
     */
    public int maxLineCount;
    /**
     * The full-text height. The first measure records it, and the animated branch of onMeasure
     * recomputes it from the line height.
     */
    public int originalHeight;
    public int originalWidth;
    /**
     * The folded height. Like originalHeight, it is the end point that ExpandAnimation uses.
     */
    public int collapsedHeight;
    public boolean expanded;
    public boolean animating;
    public ImageView expandIcon;
    public TextView expandText;
    /**
     * True during onMeasure, so the requestLayout calls raised by setMaxLines there are ignored.
     */
    public boolean measuring;
    /**
     * The first onMeasure takes its own path, which is the only place originalWidth is recorded.
     */
    public boolean measuredOnce = false;
    public boolean animated = false;
    public EllipsizeTextView.EllipsizeListener ellipsizeListener;
    public static final int DEFAULT_VALUE = 0;
    public int expandIconRes = R.drawable.filter_expand;
    public int collapseIconRes = R.drawable.filter_collapse;

    public EllipsizeTextView(Context context) {
        super(context);
        this.maxLineCount = 3;
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxLineCount = 3;
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.maxLineCount = 3;
    }

    /**
     * Null is ignored. The icon's parent must be a ViewGroup, and it becomes clickable to toggle
     * this text.
     */
    public void setExpandIcon(ImageView iv) {
        if (iv == null) {
            return;
        }

        this.expandIcon = iv;
        ((ViewGroup)iv.getParent()).setOnClickListener(this);
    }

    public void setExpandText(TextView tv) {
        if (tv == null) {
            return;
        }

        this.expandText = tv;
        ((ViewGroup)tv.getParent()).setOnClickListener(this);
    }

    /**
     * Passes the limit straight through, so maxLineCount is left unchanged.
     */
    @Override
    public void setMaxLines(int lines) {
        super.setMaxLines(lines);
    }

    public void setMaxLineCount(int lines) {
        this.maxLineCount = lines;
    }

    /** Older name of setMaxLineCount. */
    public void setMaxCollapsedLines(int lines) {
        setMaxLineCount(lines);
    }

    /** Lets a click on the text toggle it. */
    public void enableExpand() {
        setOnClickListener(this);
    }

    public void initExpandable() {
        enableExpand();
    }

    /** Ends a folded text with an ellipsis. */
    public void setupEllipsize() {
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    /** Folding works before the expand icon is attached; unfolding needs the icon (see setExpand). */
    public void setExpanded(boolean expand) {
        if (expand) {
            setExpand(true);
        } else {
            collapse();
        }
    }

    /** Shows the text folded to maxLineCount lines. */
    public void collapse() {
        expanded = false;
        requestLayout();
        invalidate();
    }

    public void setExpand(boolean expand) {
        // Nothing happens until an icon is attached and visible, which onMeasure arranges only
        // when the text has more lines than maxLineCount.
        if (expandIcon == null || expandIcon.getVisibility() != View.VISIBLE){
            return;
        }

        if (expanded == expand) {
            return;
        }

        if (expand) {
            expanded = true;
            requestLayout();
            invalidate();
        } else {
            expanded = false;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        // Measures the full text, records its width and height, then measures folded. The reported
        // height depends on expanded, while the width always comes from the full measure.
        if (!measuredOnce) {
            measuredOnce = true;
            if (maxLineCount != Integer.MAX_VALUE) {
                // 恢复初始值
                setMaxLines(Integer.MAX_VALUE);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (expandIcon != null) {
                if (getLineCount() <= maxLineCount) {
                    expandIcon.setVisibility(GONE);
                    if (expandText != null) {
                        expandText.setVisibility(GONE);
                    }
                } else {
                    setOnClickListener(this);
                    expandIcon.setVisibility(View.VISIBLE);
                    if (expandText != null) {
                        expandText.setVisibility(VISIBLE);
                    }
                }
            }
            originalWidth = getMeasuredWidth();
            originalHeight = getMeasuredHeight();
            setMaxLines(maxLineCount);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            collapsedHeight = getMeasuredHeight();

            // Example: the full text measures 100 px and three lines measure 60 px. A collapsed
            // view reports 60 and keeps 100 for expanding.
            setMeasuredDimension(originalWidth, expanded ? originalHeight : collapsedHeight);
        } else {
            if (maxLineCount != Integer.MAX_VALUE) {
                // 恢复初始值
                setMaxLines(Integer.MAX_VALUE);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            final int lineCount = getLineCount();
            // Measures folded a second time only when collapsed and actually overflowing.
            // Otherwise the full measure stands.
            if (!expanded && lineCount > maxLineCount) {
                setMaxLines(maxLineCount);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            if (expandIcon != null) {
                if (lineCount <= maxLineCount) {
                    expandIcon.setVisibility(GONE);
                    if (expandText != null) {
                        expandText.setVisibility(GONE);
                    }
                } else {
                    setOnClickListener(this);
                    expandIcon.setVisibility(View.VISIBLE);
                    if (expandText != null) {
                        expandText.setVisibility(VISIBLE);
                    }
                }
            }

            // Expanded shows expandIconRes with the collapse label. Collapsed shows
            // collapseIconRes with the expand label.
            if (expandIcon != null && expandIcon.getVisibility() == View.VISIBLE) {
                if (expanded) {
                    expandIcon.setImageResource(expandIconRes);
                    if (expandText != null) {
                        expandText.setText(getResources().getString(R.string.ranking_ellipsize_text_collapse));
                    }
                } else {
                    expandIcon.setImageResource(collapseIconRes);
                    if (expandText != null) {
                        expandText.setText(getResources().getString(R.string.ranking_ellipsize_text_expand));
                    }
                }
            }

            // Runs once for each time the tv_animator tag is set, because the tag is cleared here,
            // and it never runs during an animation. Example: line height 20, 6 lines, limit 3
            // gives originalHeight 121 and collapsedHeight 61. The layout height is then fixed to
            // the value for the current state.
            if (animated && getTag(R.id.tv_animator) != null && !animating) {
                setTag(R.id.tv_animator, null);

                // 初始没有启动动画时，高度计算方式
                int lineHeight = getLineHeight();
                originalHeight = 1 + (lineHeight * lineCount);
                collapsedHeight = 1 + lineHeight * maxLineCount;
                int newLayoutParamsHeight = expanded ? originalHeight : collapsedHeight;
                // 赋值
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = originalWidth;
                params.height = newLayoutParamsHeight;
                setLayoutParams(params);

                if (DebugFlags.enabled) {
                    Log.e("", app.util.StringUtils.newBuilder("array mCollapseHeight :").append(collapsedHeight)
                            .append(" ; mOriginalHeight :").append(originalHeight)
                            .append(" ; isExpanded :").append(expanded)
                            .toString());
                }
            }
        }

        measuring = false;
    }

    @Override
    public void requestLayout() {
        // Ignores layout requests made while measuring, which would otherwise trigger measuring
        // again.
        if (measuring) {
            return;
        }

        super.requestLayout();
    }

    public void setEllipsizeListener(EllipsizeListener ellipsizeListener) {
        this.ellipsizeListener = ellipsizeListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless the expand icon is attached and visible.
        if (expandIcon != null && expandIcon.getVisibility() == View.VISIBLE) {
            if (animated) {
                // A click during a running animation is ignored.
                if (!this.animating) {
                    animating = true;
                    startAnimation(new EllipsizeTextView.ExpandAnimation());
                }
            } else {
                if (ellipsizeListener != null) {
                    // The listener gets the new state before setExpand applies it.
                    ellipsizeListener.onExpandChanged(!expanded);
                }
                setExpand(!expanded);
            }
        }
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * expanding holds expanded as it was when the animation was built, so true means the animation
     * folds the text.
     */
    public class ToggleAnimationListener implements Animation.AnimationListener{
        public final boolean expanding;
        public ToggleAnimationListener(boolean expanding) {
            this.expanding = expanding;
        }

        public void onAnimationStart(Animation animation) {
            animating = true;
            // When unfolding, this sets expanded early so measures during the animation keep the
            // full text. When folding, expanded is already true and the call has no effect.
            setExpand(true);
        }

        public void onAnimationEnd(Animation animation) {
            animating = false;
            if (this.expanding) {
                // A folding animation puts the line limit back only at the end, so the text is not
                // cut while the height is still shrinking.
                setMaxLines(maxLineCount);
            }

            if (ellipsizeListener != null) {
                ellipsizeListener.onExpandChanged(!expanding);
            }

            // The final state is the opposite of the state at creation.
            expanded = !expanding;
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    public class ExpandAnimation extends Animation {
        public final int mStartHeight;
        public final int mDistance;

        public ExpandAnimation() {
            int endHeight;
            // Takes its start and end heights from the current state. Unfolding lifts the line
            // limit first so the full text can draw while the height grows.
            if (expanded) {
                mStartHeight = originalHeight;
                endHeight = collapsedHeight;
            } else {
                mStartHeight = collapsedHeight;
                endHeight = originalHeight;

                setMaxLines(Integer.MAX_VALUE);
            }
            mDistance = endHeight - mStartHeight;
            // 动画时长按距离计算，限制在 350~600ms 之间
            long animationTime = Math.abs(mDistance) * 3 / 2;
            if (animationTime < 350) {
                animationTime = 350;
            } else if (animationTime > 600) {
                animationTime = 600;
            }
            super.setDuration(animationTime);

            if (DebugFlags.enabled) Log.e("", StringUtils.newBuilder(" ExpandAnimation AnimationTime ")
                    .append(Math.abs(mDistance) * 3/2)
                    .append(" ; mDistance ")
                    .append(mDistance)
                    .toString());

            // The listener gets the state from before the toggle.
            super.setAnimationListener(new EllipsizeTextView.ToggleAnimationListener(expanded));
        }

        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Each frame sets the layout height to start plus its share of the distance. For
            // example, start 60 and distance 61 at half time gives 91 (60 + 30.5 rounded up). The
            // width is held at originalWidth.
            int newLayoutParamsHeight = mStartHeight + Math.round(mDistance * interpolatedTime);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = originalWidth;
            layoutParams.height = newLayoutParamsHeight;
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Receives the state the text is changing to.
     */
    public interface EllipsizeListener {
        void onExpandChanged(boolean isExpand);
    }
}
