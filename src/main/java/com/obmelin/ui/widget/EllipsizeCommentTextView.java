/*
 * A text view that folds its text to customLineCount lines (3 by default) once the text reaches
 * four lines, and shows an optional indicator view while it is folded or expandable. onMeasure
 * first measures with no line limit to count the lines, then measures again with the limit when
 * not expanded. Setting the limit inside onMeasure would normally request another layout, so
 * requestLayout is ignored while the measuring flag is set. setExpand changes the state only after
 * a measure has found overflow, and it relabels the indicator's first TextView child.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obmelin.R;

public class EllipsizeCommentTextView extends AppCompatTextView {
    /**
     * Mirrors the last setMaxLines value, so onMeasure can tell whether it must lift the limit
     * before counting lines.
     */
    public int maxLines;

    public boolean expanded = false;
    /** Older names of expanded, kept equal to it by setExpand. */
    public boolean expand, isExpanded;
    public boolean measuring;
    /**
     * Set by onMeasure. setExpand does nothing until a measure has found four or more lines.
     */
    public boolean hasOverflow;
    public View indicatorView;

    public EllipsizeCommentTextView(Context context) {
        super(context);
        maxLines = 3;
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public EllipsizeCommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxLines = 3;
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public EllipsizeCommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxLines = 3;
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Records the limit before applying it. The override is what keeps maxLines in step with the
     * real limit.
     */
    public void setMaxLines(int maxlines) {
        maxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public void setIndicatorView(View v) {
        attachIndicator(v);
    }

    public void attachIndicator(View indicator) {
        indicatorView = indicator;
    }

    /** Older names of setIndicatorView. */
    public void setShowMoreView(View v) {
        attachIndicator(v);
    }

    public void setExpandView(View v) {
        attachIndicator(v);
    }

    public void bindCollapseView(View v) {
        attachIndicator(v);
    }

    public void bindIndicator(View v) {
        attachIndicator(v);
    }

    public void bindMoreView(View v) {
        attachIndicator(v);
    }

    public void setExpandButton(View v) {
        attachIndicator(v);
    }

    public void setToggleView(View v) {
        attachIndicator(v);
    }

    /**
     * 自定义行数，默认3行，大于3行则折叠
     */
    public int customLineCount = 3;

    public void setCustomLineCount(int customLineCount) {
        this.customLineCount = customLineCount;
    }

    /**
     * Example: 6 lines, not expanded. The first measure counts 6, so the limit drops to 3, the
     * view measures again and the indicator shows. The same text while expanded keeps its full
     * height with the indicator shown. With 3 lines the indicator is hidden.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        if (maxLines != Integer.MAX_VALUE) {
            setMaxLines(Integer.MAX_VALUE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int mProLineCount = getLineCount();
        // The threshold is fixed at four lines, whatever customLineCount is. A customLineCount of
        // zero or less falls back to 3.
        if (!this.expanded && mProLineCount >= 4) {
            setMaxLines(customLineCount > 0 ? customLineCount : 3);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            hasOverflow = true;
            if (this.indicatorView != null) {
                this.indicatorView.setVisibility(View.VISIBLE);
            }
        } else if (mProLineCount < 4) {
            hasOverflow = false;
            if (indicatorView != null) {
                indicatorView.setVisibility(GONE);
            }
        }
        if (this.expanded && mProLineCount >= 4) {
            hasOverflow = true;
            if (indicatorView != null) {
                indicatorView.setVisibility(View.VISIBLE);
            }
        }
        measuring = false;
    }

    @Override
    public void requestLayout() {
        // Drops the layout requests raised by setMaxLines during onMeasure, which would otherwise
        // trigger measuring again.
        if (measuring) return;
        super.requestLayout();
    }

    /**
     * 当前文本溢出时，设置是否展开文本
     *
     * @param expand 是否展开
     */
    public void setExpand(boolean expand) {
        if (expanded == expand) return;
        if (!hasOverflow) return;
        expanded = expand;
        this.expand = expand;
        isExpanded = expand;
        requestLayout();
        // The indicator is relabelled only when it is a FrameLayout whose first child is a
        // TextView. It reads "collapse" while expanded and "expand" otherwise.
        if (indicatorView instanceof FrameLayout) {
            View first = ((FrameLayout) indicatorView).getChildAt(0);
            if (first instanceof TextView) {
                int res = expand ? R.string.ellipsize_collapse_text : R.string.ellipsize_expand_text;
                ((TextView) first).setText(res);
            }
        }
    }

    /** Older name of setExpand. */
    public void setExpanded(boolean expand) {
        setExpand(expand);
    }
}
