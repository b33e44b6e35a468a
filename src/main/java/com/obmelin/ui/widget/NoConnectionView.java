/*
 * A vertical placeholder built in code with four children: icon, message, retry button and
 * progress bar. It shows one of three states: loading (progress bar only), no connection (icon,
 * message and retry button) or no data (message only). Each show method first makes the whole view
 * visible. Callers supply the retry action through setRetryListener.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmelin.R;

public class NoConnectionView extends DGLinearLayout {

    ImageView iconView;
    TextView messageView;
    Button retryButton;
    ProgressBar progressBar;

    public NoConnectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public NoConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The button is created in the constructor, so this can be called at any time after it; the
     * button only shows in the no-connection state.
     */
    public void setRetryListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void showLoading() {
        show(false, false);
    }

    /** The no-connection icon, message and retry button. */
    public void showNoConnection() {
        messageView.setText(R.string.no_data_connection);
        show(true, true);
    }

    /** Only the message, telling that there is nothing to show. */
    public void showNoData() {
        messageView.setText(R.string.gamelist_item_null);
        show(false, true);
    }

    /**
     * The icon flag also drives the retry button, and the progress bar shows only when both flags
     * are false, so show(false, false) is the loading state.
     */
    private void show(boolean icon, boolean message) {
        setVisibility(View.VISIBLE);
        iconView.setVisibility(icon ? View.VISIBLE : View.GONE);
        messageView.setVisibility(message ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(icon ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(icon || message ? View.GONE : View.VISIBLE);
    }

    private void initView() {
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        iconView = new ImageView(context);
        iconView.setLayoutParams(lp);
        iconView.setImageResource(R.drawable.no_connection);
        addView(iconView);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        messageView = new TextView(context);
        messageView.setPadding(toPx(32), toPx(20), 0, toPx(20));
        messageView.setText(R.string.no_data_connection);
        messageView.setTextColor(Color.GRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(messageView);

        // The retry button gets a fixed 120 by 45 size through toPx, unlike the wrap-content icon
        // and progress bar.
        lp = new LayoutParams(toPx(120), toPx(45));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        retryButton = new Button(context);
        retryButton.setLayoutParams(lp);
        retryButton.setText(R.string.try_to_refresh);
        retryButton.setBackgroundResource(R.drawable.select_btn);
        retryButton.setTextColor(Color.WHITE);
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(retryButton);

        setOrientation(VERTICAL);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Inflated without a parent, the layout's own root params are not applied, so centred
        // wrap-content params are set before it is added.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.loading_index_adv, null);
        progressBar.setLayoutParams(lp);
        addView(progressBar);
        // The initial state matches showLoading, except that the container's own visibility is
        // left as declared.
        iconView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
