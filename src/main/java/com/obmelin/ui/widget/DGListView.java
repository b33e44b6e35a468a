package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * List view whose scroll offset override only delegates, which widens access to the protected
 * framework method.
 */
public class DGListView extends ListView {
    public DGListView(Context context) {
        super(context);
    }

    public DGListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DGListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /** Saved scroll position to restore once the data arrives; -1 when there is none. */
    private int lastPosition = -1;

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int position) {
        lastPosition = position;
    }

    public android.widget.ListView getListView() {
        return this;
    }

    /** Older screens' mode: a blank footer keeps the last rows above a bar over the list's bottom. */
    public static final int MODE_FILL_BOTTOM = 1;

    private static final int BOTTOM_BAR_DP = 56;

    private int firstVisiblePosition;

    private android.widget.LinearLayout rankingHeader;
    private android.widget.ImageView rankingImage;
    private android.widget.TextView rankingTitle;
    private android.widget.Button rankingButton;

    public DGListView(Context context, android.os.Handler handler) {
        this(context, handler, 0);
    }

    /** The older screens pass their main-thread handler; this list posts through View.post. */
    public DGListView(Context context, android.os.Handler handler, int mode) {
        super(context);
        if (mode == MODE_FILL_BOTTOM) {
            android.view.View footer = new android.view.View(context);
            footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (BOTTOM_BAR_DP * context.getResources().getDisplayMetrics().density)));
            addFooterView(footer, null, false);
        }
    }

    /** Shows the older data adapter, which restores the saved position through this list. */
    public void setBaseDiguaAdapter(com.obmelin.data.widget.DiguaDataAdapter<?> adapter) {
        if (adapter != null) {
            adapter.setDGListView(this);
        }
        setAdapter(adapter);
    }

    /** Told by the owner's scroll listener; keeps the first visible row for getPosition. */
    public void OnScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisiblePosition = firstVisibleItem;
    }

    /** The row at the top, to come back to later. */
    public int getPosition() {
        return getChildCount() > 0 ? getFirstVisiblePosition() : firstVisiblePosition;
    }

    /** The header of a ranking detail: its icon, name and a button back to the rankings. */
    private void ensureRankingHeader() {
        if (rankingHeader != null) {
            return;
        }
        Context context = getContext();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        rankingHeader = new android.widget.LinearLayout(context);
        rankingHeader.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        rankingHeader.setGravity(android.view.Gravity.CENTER_VERTICAL);
        rankingHeader.setPadding(pad, pad, pad, pad);
        rankingImage = new android.widget.ImageView(context);
        int icon = pad * 6;
        rankingHeader.addView(rankingImage, new android.widget.LinearLayout.LayoutParams(icon, icon));
        rankingTitle = new android.widget.TextView(context);
        rankingTitle.setPadding(pad, 0, pad, 0);
        rankingHeader.addView(rankingTitle, new android.widget.LinearLayout.LayoutParams(0,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rankingButton = new android.widget.Button(context);
        rankingButton.setText(com.obmelin.R.string.ranking);
        rankingHeader.addView(rankingButton);
        rankingHeader.setVisibility(GONE);
        android.widget.FrameLayout holder = new android.widget.FrameLayout(context);
        holder.addView(rankingHeader);
        addHeaderView(holder, null, false);
    }

    public void setRankingTitle(String title) {
        ensureRankingHeader();
        rankingTitle.setText(title);
    }

    public android.widget.ImageView getRankingImageView() {
        ensureRankingHeader();
        return rankingImage;
    }

    public void setRankingBtnOnClick(OnClickListener listener) {
        ensureRankingHeader();
        rankingButton.setOnClickListener(listener);
    }

    public void setRankingTitleVisibility(int visibility) {
        ensureRankingHeader();
        rankingHeader.setVisibility(visibility);
    }

    /** How many of the adapter's rows are not on screen now. */
    public int getInvisibleItemCount() {
        int visible = getChildCount() == 0 ? 0 : getLastVisiblePosition() - getFirstVisiblePosition() + 1;
        return Math.max(0, getCount() - visible);
    }
}
