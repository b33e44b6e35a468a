/*
 * Shows up to two replies under a comment. Each reply is a TextView with a clickable user-name
 * span followed by a content span, ellipsized to roughly three lines. When totalCount exceeds 2, a
 * "more" line with the count is added. setComments stores the data and renders at once only when
 * textWidth is already known; otherwise it posts SubCommentRefreshTask, because the width comes
 * from getMeasuredWidth, which is 0 before the first measure. onDraw paints a 10px stripe at the
 * left edge with dividerPaint.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.comment.ClickableUserSpan;
import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.ui.detail.SubCommentRefreshTask;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.ForumCommentTO;

import java.util.List;

public class SubCommentView extends LinearLayout {

    public SubCommentView(Context context) {
        super(context);
        init();
    }

    public SubCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        setOrientation(VERTICAL);
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(getResources().getColor(R.color.sub_comment_view_divider_paint_color));
        setBackgroundColor(Color.WHITE);
        // This 20dp left padding is the same amount subtracted when textWidth is derived.
        setPadding(DiguaApp.dpToPxWithContext(getContext(), 20f), 0, 0, 0);
    }

    public static final int DEFAULT_LIMIT = 0;

    /**
     * The pixel budget handed to TextUtils.ellipsize. It is computed lazily by renderComments, and
     * a value of 0 or less means it is not known yet.
     */
    public int textWidth;

    public List<ForumCommentTO> comments;

    public int totalCount;

    public final void renderComments() {
        removeAllViews();
        // An empty or null list hides the view and returns before the "more" line, even when
        // totalCount is above 2.
        if (comments == null || comments.isEmpty()) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        int index = 0;
        for (ForumCommentTO comment : comments) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            TextView item = new TextView(getContext());
            item.setLayoutParams(lp);
            item.setTextColor(getResources().getColor(R.color.system_message_adapter_context3));
            item.setMovementMethod(LinkMovementHelper.getInstance());

            if (textWidth <= 0) {
                TextPaint paint = item.getPaint();
                int textSize = (int) paint.getTextSize();
                // Three lines of usable width, less one character's size. For example, a measured
                // width of 720, 20dp at density 2 (40px) and a 28px text size give (720 - 40) * 3
                // - 28 = 2012px.
                textWidth = (getMeasuredWidth() - DiguaApp.dpToPxWithContext(getContext(), 20f)) * 3 - textSize;
            }

            // The name is followed by a full-width colon, and the user span covers both.
            String colon = comment.getName().concat("\uff1a");

            ClickableUserSpan userSpan = new ClickableUserSpan(getContext(), colon, comment.getUser());
            userSpan.color = getContext().getResources().getColor(R.color.video_like_normal_text);

            SpannableStringBuilder span = new SpannableStringBuilder();
            SpannableString s = new SpannableString(colon);
            s.setSpan(userSpan, 0, colon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(s).append(CommentSpanFactory.buildContentSpan(getContext(), comment.getContent()));

            TextPaint paint = item.getPaint();
            // A negative width arises when the view is not measured yet; for example, a width of 0
            // gives (0 - 40) * 3 - 28 = -148. The text is then set in full, and because textWidth
            // is still not positive, the next item recomputes it.
            if (textWidth >= 0) {
                item.setText(TextUtils.ellipsize(span, paint,
                        textWidth, TextUtils.TruncateAt.END));
            } else {
                item.setText(span);
            }

            item.setLineSpacing(DiguaApp.dpToPxWithContext(getContext(), 8), 1.0f);

            // This bottom padding is 10 raw pixels, not dp.
            item.setPadding(0, 0, 0, 10);

            item.setMaxLines(3);

            if (itemClickListener != null)
                item.setOnClickListener(itemClickListener);

            addView(item);

            // at most two comments are shown
            if (++index > 1) {
                break;
            }
        }

        // The count shown is totalCount, not the number of comments rendered.
        if (totalCount > 2) {
            LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            TextView more = new TextView(getContext());
            more.setTextColor(getContext().getResources().getColor(R.color.topic_like_callback_like_view_text_color));
            more.setText(getContext().getString(R.string.sub_comment_view_more_text, totalCount));
            more.setLayoutParams(lp);
            addView(more);
        }
    }

    public void setComments(List<ForumCommentTO> comments, int totalCount) {
        this.comments = comments;
        this.totalCount = totalCount;

        if (textWidth <= 0) {
            post(new SubCommentRefreshTask(this));
        } else {
            renderComments();
        }
    }

    public Paint dividerPaint;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, 10, getMeasuredHeight(), dividerPaint);
    }

    public View.OnClickListener itemClickListener;

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // The listener is also kept for the comment TextViews. It only reaches them if set before
        // the next renderComments.
        this.itemClickListener = listener;
    }

}
