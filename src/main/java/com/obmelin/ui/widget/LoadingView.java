/*
 * Overlay with three presentations: a progress spinner, a state screen chosen by an integer code,
 * and an error screen with a reload button chosen by the Volley error type. Each show method makes
 * the overlay visible, and hideDelayed hides it later through the app's main handler. It also acts
 * as a nested-scrolling child, offering vertical drags to an enclosing nested-scrolling parent
 * through a NestedScrollingChildHelper. The short methods near the end forward to showState,
 * showError, showLoading, setBtnOnClick or hideDelayed.
 */
package com.obmelin.ui.widget;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;

public class LoadingView extends DGFrameLayout implements NestedScrollingChild {

    public ImageView image;
    public TextView text;
    public TextView title;
    public ProgressView progressView;
    public Button button;
    public ImageView backButton;
    /**
     * Set only through setBackClick and read when a state or error screen is shown. showLoading
     * leaves the back button as it is.
     */
    public boolean hasBackButton;

    /**
     * Running total of how far the parent has shifted this view during the current gesture. It is
     * reset on ACTION_DOWN and added to each incoming event.
     */
    public int nestedOffsetY;
    public int lastTouchY;
    /**
     * Reused output arrays for the nested dispatch calls; index 1 holds the vertical value.
     */
    public final int[] offsetInWindow = new int[2];
    public final int[] consumed = new int[2];

    public NestedScrollingChildHelper childHelper;

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The helper must exist before setNestedScrollingEnabled is called, because that override
        // forwards to it and would otherwise hit a null field.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

        LayoutInflater.from(context).inflate(R.layout.loading_view, this);
        progressView = (ProgressView) findViewById(com.obmelin.R.id.loadingProgress);
        image = (ImageView) findViewById(R.id.image);
        text = (TextView) findViewById(R.id.text);
        button = (Button) findViewById(com.obmelin.R.id.btnReload);
        backButton = (ImageView) findViewById(com.obmelin.R.id.back);
        title = (TextView) findViewById(R.id.title);
        // An empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views underneath.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A new view starts in the loading state.
        showLoading();
    }


    public void showLoading() {
        // Only the spinner is shown; the back button keeps whatever visibility the last state or
        // error screen gave it.
        image.setVisibility(GONE);
        text.setVisibility(GONE);
        title.setVisibility(GONE);
        button.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the image, message and title that belong to the given state code.
     */
    public void showState(int state) {
        this.setVisibility(View.VISIBLE);
        image.setVisibility(VISIBLE);
        text.setVisibility(VISIBLE);
        title.setVisibility(VISIBLE);
        // State screens have no reload button.
        button.setVisibility(GONE);
        progressView.setVisibility(GONE);

        if (hasBackButton) {
            backButton.setVisibility(VISIBLE);
        } else {
            backButton.setVisibility(GONE);
        }

        // Only codes 0, 1, 3, 8 and 11 to 18 set content. Any other code, such as 2, still shows
        // the image, text and title, with whatever content they already had.
        switch (state) {
            case 0:
                image.setImageResource(R.drawable.loading_view_image_image_resource_4);
                text.setText(R.string.loading_view_text_text_3);
                title.setText(R.string.loading_view_title_text_7);
                break;
            case 1:
                image.setImageResource(R.drawable.loading_view_image_image_resource_3);
                text.setText(R.string.loading_view_text_text_2);
                title.setText(R.string.loading_view_title_text_6);
                break;
            case 3:
                image.setImageResource(R.drawable.loading_view_image_image_resource_2);
                text.setText(R.string.loading_view_text_text_8);
                title.setText(R.string.loading_view_title_text);
                break;
            case 8:
                image.setImageResource(R.drawable.loading_view_image_image_resource_5);
                text.setText(R.string.loading_view_text_text_4);
                title.setText(R.string.loading_view_title_text_7);
                break;
            case 11:
                image.setImageResource(R.drawable.loading_view_image_image_resource_8);
                text.setText(R.string.loading_view_text_text_6);
                title.setText(R.string.loading_view_title_text_9);
                break;
            case 12:
                image.setImageResource(R.drawable.loading_view_image_image_resource_7);
                text.setText(R.string.loading_view_text_text_9);
                title.setText(R.string.loading_view_title_text_2);
                break;
            case 13:
                image.setImageResource(R.drawable.loading_view_image_image_resource_9);
                text.setText(R.string.loading_view_text_text_5);
                title.setText(R.string.loading_view_title_text_5);
                break;
            case 14:
                image.setImageResource(R.drawable.loading_view_image_image_resource);
                text.setText(R.string.loading_view_text_text_10);
                title.setText(R.string.loading_view_title_text_4);
                break;
            case 15:
                image.setImageResource(R.drawable.loading_view_image_image_resource);
                text.setText(R.string.loading_view_text_text_7);
                title.setText(R.string.loading_view_text_text_7);
                break;
            case 16:
                image.setImageResource(R.drawable.loading_view_image_image_resource_4);
                text.setText(R.string.loading_view_text_text);
                title.setText(R.string.loading_view_text_text);
                break;
            case 17:
                image.setImageResource(R.drawable.loading_view_image_image_resource_6);
                text.setText(R.string.loading_view_text_text_3);
                title.setText(R.string.loading_view_title_text_8);
                break;
            case 18:
                image.setImageResource(R.drawable.loading_view_image_image_resource_4);
                text.setText(R.string.loading_view_text_text_11);
                title.setText(R.string.loading_view_title_text_7);
                break;
        }
    }

    /** The error view with the default image and text (no request error to tell apart). */
    public void showError() {
        showError(null);
    }

    public void showError(VolleyError error) {
        if (hasBackButton) {
            backButton.setVisibility(VISIBLE);
        } else {
            backButton.setVisibility(GONE);
        }

        // These defaults apply to a null error and to any error type not matched below.
        int resId = R.drawable.loading_view_res_id;
        int strId = R.string.loading_view_str_id;
        // Timeout and network errors change only the message and keep the default image; an
        // authentication failure changes both.
        if (error instanceof TimeoutError) {
            strId = R.string.footer_loading_view_message_resource_2;
        } else if (error instanceof AuthFailureError) {
            resId = R.drawable.loading_view_image_image_resource;
            strId = R.string.footer_loading_view_message_resource;
        } else if (error instanceof NetworkError) {
            strId = R.string.web_view_h5_fragment_short_toast;
        }
        image.setImageResource(resId);
        image.setVisibility(VISIBLE);
        text.setText(strId);
        text.setVisibility(VISIBLE);
        title.setText(R.string.loading_view_title_text_3);
        button.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        this.setVisibility(View.VISIBLE);

    }

    public void hideDelayed(int delay) {
        // The hide is posted to the main thread's handler, and later show calls do not cancel it.
        // A view shown again within the delay is therefore still hidden when the delay ends.
        DiguaApp.instance.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingView.this.setVisibility(GONE);
            }
        }, delay);
    }

    public void setBtnOnClick(OnClickListener l) {
        button.setOnClickListener(l);
    }

    
    // Hands vertical drags to the nested scrolling parent before handling them itself.
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// vtev is a copy that picks up the parent's offsets during a move, while event itself only
		// carries the offset from earlier moves.
		MotionEvent vtev = MotionEvent.obtain(event);
		boolean doDefultOnTouchEvent = false;

		final int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_DOWN) {
			nestedOffsetY = 0;
		}
		int y = (int) event.getY();
		// y is read before this shift, so lastTouchY and deltaY use the raw position while the
		// default handler receives the shifted event.
		event.offsetLocation(0, nestedOffsetY);

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchY = y;
			startNestedScroll(View.SCROLL_AXIS_VERTICAL);
			doDefultOnTouchEvent = super.onTouchEvent(event);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// deltaY is positive when the finger moves up.
			int deltaY = lastTouchY - y;
			// The parent may take part of the drag first. Its share, consumed[1], is subtracted,
			// and any movement of this view is added to the running offsets.
			if (dispatchNestedPreScroll(0, deltaY, consumed, offsetInWindow)) {
				deltaY -= consumed[1];
				vtev.offsetLocation(0, offsetInWindow[1]);
				nestedOffsetY += offsetInWindow[1];
			}
			final int oldY = getScrollY();
			lastTouchY = y - offsetInWindow[1];

			// The view's own scroll position cannot go below 0. Example at scrollY 0: deltaY = -20
			// gives newScrollY 0, nothing consumed and -20 left over for the parent, while deltaY
			// = 20 counts as fully consumed.
			final int newScrollY = Math.max(0, oldY + deltaY);
			final int dyConsumed = newScrollY - oldY;
			final int dyUnconsumed = deltaY - dyConsumed;

			if (dispatchNestedScroll(0, newScrollY - dyUnconsumed, 0, dyUnconsumed,
					offsetInWindow)) {
				lastTouchY -= offsetInWindow[1];
				vtev.offsetLocation(0, offsetInWindow[1]);
				nestedOffsetY += offsetInWindow[1];
			}

			// The default handler sees the move only when the parent neither consumed part of it
			// nor moved this view; otherwise the method returns false for this move.
			if (consumed[1] == 0 && offsetInWindow[1] == 0) {
				doDefultOnTouchEvent = super.onTouchEvent(vtev);
				vtev.recycle();
			}

			break;
		}

		// A second finger, a lift or a cancel ends the nested scroll.
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			stopNestedScroll();
			doDefultOnTouchEvent =  super.onTouchEvent(event);
			break;
		}
		}

		return doDefultOnTouchEvent;
	}

    
    public void setBackClick(OnClickListener l) {
        // A null listener only clears the flag, and the earlier listener stays on the button. The
        // back button's visibility changes only when a state or error screen is next shown.
        if (l != null) {
            backButton.setOnClickListener(l);
            hasBackButton = true;
        } else {
            hasBackButton = false;
        }
    }
    
    @Override
    public void setNestedScrollingEnabled(boolean b) {
        // A running nested scroll is stopped before the flag changes.
        childHelper.setNestedScrollingEnabled(b);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Type 0 is the touch type, the same type stopNestedScroll passes.
        return childHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(0);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /** Older name of showState. */
    public void showStatus(int state) {
        showState(state);
    }

    /** Clears an empty or error state left from a previous load and shows the spinner. */
    public void reset() {
        showLoading();
    }

    /** Older name of setBtnOnClick. */
    public void setOnRetryClickListener(OnClickListener l) {
        setRetryListener(l);
    }

    public void setRetryListener(OnClickListener l) {
        setBtnOnClick(l);
    }

    /** Older name of showState. */
    public void showErrorType(int state) {
        showState(state);
    }

    /** Older name of showError. */
    public void showVolleyError(VolleyError error) {
        showError(error);
    }

    /**
     * Same as showState; there is no separate empty screen.
     */
    public void showEmpty(int state) {
        showState(state);
    }

    public void setState(int state) {
        showState(state);
    }

    public void setOnRetryListener(OnClickListener l) {
        setBtnOnClick(l);
    }

    public void setStatus(int state) {
        showState(state);
    }

    public void setProgressState() {
        showLoading();
    }

    /** Hides the view after the given delay in milliseconds. */
    public void finishLoading(int delay) {
        hideDelayed(delay);
    }
}
