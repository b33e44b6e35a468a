/*
 * A list status view that inflates the list_loading layout and switches between a loading row
 * (spinner plus message), an error or empty message, and an end-of-list tip. Each show method
 * makes the whole view visible and picks either the loading row or the end tip, while hideLoading
 * hides the whole view. Construction always goes through initView, so the view starts in the
 * loading state before the subclass hooks run.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obmelin.R;

public class DGLoading extends DGFrameLayout {

	private boolean loadMoreEnabled = true;

	protected ProgressBar progressBar;
	protected TextView messageView;

	private View listLoadingView;
	private View tipsEndView;

	private boolean endShown = false;

	public DGLoading(Context context) {
		super(context);
		initView();
	}

	public DGLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_loading, this);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		messageView = (TextView) findViewById(R.id.text);
		listLoadingView = findViewById(R.id.list_loading_view);
		tipsEndView = findViewById(R.id.tips_list_ends);
		// showLoading dereferences the four children found above, so it must come after the
		// lookups; the hooks run after it so a subclass can replace the default loading text or
		// spinner.
		showLoading();
		initTextView();
		initProgressBar();
	}

	/** Hooks for subclasses that change the message or the spinner of the starting state. */
	protected void initTextView() {
	}

	protected void initProgressBar() {
	}

	public final void showLoading() {
		this.setVisibility(VISIBLE);
		listLoadingView.setVisibility(VISIBLE);
		progressBar.setVisibility(VISIBLE);
		tipsEndView.setVisibility(GONE);

		messageView.setText(R.string.gamelist_item_loading);
	}

	public final void showError(VolleyError volleyError) {
		this.setVisibility(VISIBLE);
		listLoadingView.setVisibility(VISIBLE);
		tipsEndView.setVisibility(GONE);

		progressBar.setVisibility(GONE);
		messageView.setVisibility(VISIBLE);

		// The generic text is the fallback, so a TimeoutError shows the timeout text, while a null
		// error, as passed by showError(), matches no instanceof test and keeps the request-error
		// text.
		int resId = R.string.error_request_error;
		if (volleyError instanceof TimeoutError) {
			resId = R.string.error_connect_timeout;
		} else if (volleyError instanceof AuthFailureError) {
			resId = R.string.error_authorization_failed;
		} else if (volleyError instanceof NoConnectionError) {
			resId = R.string.no_connection;
		}
		messageView.setText(resId);
	}

	public final void showEnd(boolean showNumber) {
		// With showNumber false the whole view is hidden, so the end tip set visible below only
		// appears once the view is shown again.
		this.setVisibility(showNumber ? VISIBLE : GONE);
		listLoadingView.setVisibility(GONE);
		tipsEndView.setVisibility(VISIBLE);
		if (!endShown && loadMoreEnabled) {
			endShown = true;
		}
	}

	public final void resetEndShown() {
		endShown = false;
	}

	/** Back to the loading state for a fresh load. */
	public final void reset() {
		resetEndShown();
		showLoading();
	}

	public final void setLoading(boolean loading) {
		if (loading) {
			showLoading();
		} else {
			hideLoading();
		}
	}

	/** Shows the generic request error. */
	public final void showError() {
		showError(null);
	}

	/** Shows that the list has no items. */
	public final void showEmpty() {
		this.setVisibility(VISIBLE);
		listLoadingView.setVisibility(VISIBLE);
		tipsEndView.setVisibility(GONE);
		progressBar.setVisibility(GONE);
		messageView.setText(R.string.gamelist_item_null);
	}

	public final void start() {
		showLoading();
	}

	public final void stop() {
		hideLoading();
	}

	public final void hideLoading() {
		this.setVisibility(GONE);
	}

	public final void setRetryListener(View.OnClickListener listener) {
		// The listener sits on the loading row, so a tap on the error message triggers a retry; in
		// the end state that row is GONE and takes no taps.
		listLoadingView.setOnClickListener(listener);
	}

	public final void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}
}
