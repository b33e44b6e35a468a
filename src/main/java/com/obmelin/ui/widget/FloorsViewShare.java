/*
 * Lists a comment's replies as stacked floors in a vertical LinearLayout, with no renderer and no
 * pool. Each bindComment removes the old children and inflates a new floors_view_share row for
 * every element of comment.getReplies(). For each row, bindReply fills the nickname, the reply
 * text, the date with IP address, and a count. The reply text is built once and cached on the
 * reply object. Margins and totals follow the same rules as FloorsView. dispatchDraw paints an
 * optional drawable behind each child.
 */
package com.obmelin.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.comment.LinkMovementHelper;
import app.comment.CommentSpanFactory;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;

import java.util.List;

@TargetApi(11)
public class FloorsViewShare extends LinearLayout {

    /**
     * Three density-independent pixels in pixels, set by init and multiplied into the side
     * margins.
     */
    public int spacing;
    public Drawable boundDrawer;
    public CommentTO comment;

    public FloorsViewShare(Context context) {
        super(context);
        init(context);
    }

    public FloorsViewShare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FloorsViewShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private FloorLayoutShare getFloorLayout() {
        // Always builds a new container; nothing is reused between binds.
        FloorLayoutShare layout = new FloorLayoutShare(getContext());
        // With a null parent the inflater ignores the row root's layout attributes. The row then
        // usually has no params and gets the MATCH_PARENT × WRAP_CONTENT fallback.
        View headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.floors_view_share, null);
        FrameLayout.LayoutParams subLp = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        if (subLp == null) {
            subLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layout.addView(headerView, subLp);

        layout.setFocusable(false);
        layout.setFocusableInTouchMode(false);
        return layout;
    }

    private int getSubCommentCount() {
        // The floor count is the size of the replies list, or 0 when it is null.
        List<CommentTO> replyTOs = comment.getReplies();
        return replyTOs == null ? 0 : replyTOs.size();
    }

    /**
     * Fills one row from the reply at position in comment.getReplies(). bindComment only passes
     * positions 0 to size - 1, so the lookup finds a reply. total is the number shown in the
     * bottom count view.
     */
    public final void bindReply(FloorLayoutShare layout, int position, int total, CommentTO comment) {
        List<CommentTO> replies = comment.getReplies();
        long commentId = comment.getId();
        final CommentTO reply;
        if (position >= 0 && position < replies.size()) {
            reply = replies.get(position);
        } else {
            reply = null;
        }

        reply.getUserId();

        TextView txtLou = (TextView) UiHelper.findViewCached(layout, R.id.txt_lou);

        // A null or empty nickname shows the anonymous-user string instead.
        if (TextUtils.isEmpty(reply.getNickName())) {
            txtLou.setText(R.string.comment_anonymous_user);
        } else {
            txtLou.setText(reply.getNickName());
        }

        String parentIdTag = "" + commentId + reply.getId();
        EllipsizeCommentTvShare txtReply = (EllipsizeCommentTvShare) UiHelper.findViewCached(layout,
                R.id.txt_reply);
        txtReply.setMovementMethod(LinkMovementHelper.getInstance());
        // The span is built from the raw comment text only once and stored on the reply, so later
        // binds of the same reply reuse it.
        SpannableString rs = reply.getSpannableComment();
        if (rs == null) {
            rs = CommentSpanFactory.create(getContext(), reply.getComment());
            reply.setSpannableComment(rs);
        }
        txtReply.setText(rs);

        TextView txtInfo = (TextView) UiHelper.findViewCached(layout, R.id.txt_info);
        // The date is formatted as yyyy-MM-dd, followed by two tab characters and the reply's IP
        // address.
        txtInfo.setText(UiHelper.formatDate(reply.getCreatedDate(), "yyyy-MM-dd") + "\t\t"
                + reply.getIpAddress());
        TextView txt_bottom_count = (TextView) UiHelper.findViewCached(layout, R.id.txt_bottom_count);

        txt_bottom_count.setText(String.valueOf(total));

    }

    public void bindComment(CommentTO comment) {
        this.comment = comment;

        // Old rows are dropped rather than pooled, so every bind inflates all rows again.
        removeAllViews();

        int childSize = getSubCommentCount();
        int totalCommentCount = 0;
        if (childSize > 0) {
            for (int i = 0; i < childSize; i++) {
                FloorLayoutShare layout = getFloorLayout();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                // Same inset rule as FloorsView. For example, with 3 replies and spacing 6 the
                // side margins are 12, 6 and 0, and only the first row gets a top margin.
                int margin = spacing * Math.min(childSize - i - 1, 4);

                int topMargin = i == 0 ? margin : 0;

                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                lp.topMargin = topMargin;

                // Rows before the last show their one-based index; the last shows
                // getSubCommentCnt(). For example, 2 rows and 8 sub-comments give 1 and 8.
                if (i < childSize - 1) {
                    totalCommentCount = i + 1;
                } else {

                    totalCommentCount = comment.getSubCommentCnt();
                }
                bindReply(layout, i, totalCommentCount, comment);

                // addViewInLayout skips a layout request for each row; removeAllViews above has
                // already requested one.
                addViewInLayout(layout, i, lp, true);
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public final void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // For example, density 3.0 gives spacing 9 px.
        spacing = (int) (3 * density);
    };

    @Override
    public void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        // Draws the drawable once per row, from the last row up, before the rows themselves, so it
        // appears behind them.
        if (null != boundDrawer && count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                View child = getChildAt(i);
                boundDrawer.setBounds(child.getLeft(), child.getLeft(), child.getRight(),
                        child.getBottom());
                boundDrawer.draw(canvas);
            }
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Reports 0 × 0 when there are no rows instead of measuring an empty LinearLayout.
        if (getChildCount() <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBoundDrawer(Drawable boundDrawer) {
        this.boundDrawer = boundDrawer;
        // Redraws so the new drawable takes effect immediately.
        invalidate();
    }
}
