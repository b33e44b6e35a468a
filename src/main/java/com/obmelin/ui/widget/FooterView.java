package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmelin.R;

/**
 * Footer of a paged list: a spinner while the first page loads, a "loading more" row, a retry row
 * after a failure and an end-of-list row.
 */
public class FooterView extends LinearLayout {
    public final ProgressBar headLoading;
    public final LinearLayout listLoading;
    public final TextView retryView;
    public final TextView endView;
    private final TextView loadingText;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        headLoading = new ProgressBar(context);
        addView(headLoading);
        listLoading = new LinearLayout(context);
        listLoading.setGravity(Gravity.CENTER);
        listLoading.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        loadingText = new TextView(context);
        loadingText.setText(R.string.gamelist_item_loading);
        listLoading.addView(loadingText);
        addView(listLoading);
        retryView = new TextView(context);
        retryView.setText(R.string.footer_retry);
        addView(retryView);
        endView = new TextView(context);
        endView.setText(R.string.footer_end);
        addView(endView);
        showOnly(null);
    }

    private void showOnly(android.view.View visible) {
        headLoading.setVisibility(visible == headLoading ? VISIBLE : GONE);
        listLoading.setVisibility(visible == listLoading ? VISIBLE : GONE);
        retryView.setVisibility(visible == retryView ? VISIBLE : GONE);
        endView.setVisibility(visible == endView ? VISIBLE : GONE);
    }

    /** Text beside the list-loading spinner. */
    public void setRefreshingText(String text) {
        loadingText.setText(text);
    }

    public void showHeadLoading() {
        showOnly(headLoading);
    }

    public void hideHeadLoading() {
        headLoading.setVisibility(GONE);
    }

    public void showListLoading() {
        showOnly(listLoading);
    }

    public void hideListLoading() {
        listLoading.setVisibility(GONE);
    }

    public void showRetry() {
        showOnly(retryView);
    }

    public void showEnd() {
        showOnly(endView);
    }

    public void setRetryListener(OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }

    public void setReloadListener(OnClickListener listener) {
        headLoading.setOnClickListener(listener);
    }
}
