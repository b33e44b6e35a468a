/*
 * Paged horizontal gallery. Items go into one horizontal LinearLayout, and each page is one screen
 * width wide. After a drag, the release snaps one page left or right, then updates the SmallDGDot
 * indicator and the observer. A Handler runnable advances one page every 5 seconds, starting 7
 * seconds after startMove, and wraps from the last page to the first. The first touch stops
 * auto-advance for that instance, because isRunning is never set back to true. page and lastX are
 * static, so all instances share them. setSmallDGDot must come before the first release or
 * automatic move, since both call dot.setPosition.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obmelin.ui.listener.HomeGalleryMovedObserver;
import com.obmelin.util.UiUtil;

public class DGHorizontalScrollView extends HorizontalScrollView {

    /**
     * The x position taken at the first MOVE of a gesture. It stays fixed until UP resets isDown.
     */
    public static float lastX;
    public static int page = 0;
    LinearLayout itemLayout;
    /**
     * Page width taken from the screen width, so page n scrolls to x = n * width. For example,
     * page 2 on a 720 px screen scrolls to 1440.
     */
    int width;
    /**
     * Signed drag distance, lastX minus the current x. It is positive when the finger moves left
     * (toward the next page) and negative when it moves right.
     */
    int deltaX;
    Context context;
    SmallDGDot dot;
    Handler handler = new Handler();

    // advances one page and reschedules itself
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            autoMove();
            // The chain keeps running every 5000 ms until onTouchEvent or onDetachedFromWindow
            // removes it.
            handler.postDelayed(this, 5000);
        }
    };

    private HomeGalleryMovedObserver homeGalleryMovedObserver;

    /**
     * Stays true until the first touch, which cancels the runnable. It also controls whether
     * reattaching restarts the chain.
     */
    boolean isRunning = true;
    boolean isDown = false;
    /**
     * Prevents startMove from posting a second runnable chain.
     */
    boolean hasStarted = false;

    public DGHorizontalScrollView(Context context) {
        super(context);
        this.context = context;
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        width = UiUtil.getScreenWidth(context);
        addView(itemLayout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any touch action, even a bare DOWN, ends auto-advance permanently for this view.
        if (isRunning) {
            handler.removeCallbacks(runnable);
            isRunning = false;
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Resetting on DOWN means a tap with no MOVE reaches UP with deltaX 0. The view
                // then re-snaps to the current page without changing it.
                deltaX = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isDown) {
                    lastX = ev.getX();
                    isDown = true;
                }

                deltaX = (int) (lastX - ev.getX());
                // Only MOVE events reach the superclass, so the content follows the finger. The
                // snap on UP is handled entirely here.
                super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_UP:
                // snap to the previous or next page depending on drag direction
                if (deltaX < 0) {
                    page--;
                    if (page <= 0) {
                        page = 0;
                    }
                } else if (deltaX > 0) {
                    page++;
                    // Clamps to the last index. For example, with 3 items on page 2, a leftward
                    // drag gives 3, which is clamped back to 2.
                    if (page >= itemLayout.getChildCount()) {
                        page = itemLayout.getChildCount() - 1;
                    }
                }
                this.smoothScrollTo(page * width, 0);
                dot.setPosition(page, getItemCount());
                // The observer and the dot are told the page even when it did not change.
                if (homeGalleryMovedObserver != null) {
                    homeGalleryMovedObserver.onMoved(page);
                }
                isDown = false;
                break;

            default:
                break;
        }
        return true;
    }

    public void addItem(View item) {
        itemLayout.addView(item);
    }

    public int getItemCount() {
        return itemLayout.getChildCount();
    }

    public int getCurrentPage() {
        return page;
    }

    public View getItem(int page) {
        return itemLayout.getChildAt(page);
    }

    /**
     * Clears only the items inside itemLayout. itemLayout itself stays attached, and the static
     * page is not reset.
     */
    public void removeAllViews() {
        itemLayout.removeAllViews();
    }

    public void setSmallDGDot(SmallDGDot dot) {
        this.dot = dot;
    }

    /**
     * Jumps without animation and leaves page, the dot and the observer unchanged.
     */
    public void scrollToPage(int page) {
        scrollTo(width * page, 0);
    }

    public void startMove() {
        // Without a dot this does nothing, because autoMove calls dot.setPosition.
        if (dot != null && !hasStarted) {
            hasStarted = true;
            handler.postDelayed(runnable, 1000 * 7);
        }
    }

    private void autoMove() {
        // With no items nothing moves, but run still reschedules, so the chain keeps polling.
        if(getItemCount() > 0) {
            page++;
            int count = getItemCount();
            // Wraps around. For example, with 3 items, page 2 becomes 3 and then resets to 0.
            if (page >= count) {
                page = 0;
            }
            this.smoothScrollTo(page * width, 0);
            dot.setPosition(page, getItemCount());
            if (homeGalleryMovedObserver != null) {
                homeGalleryMovedObserver.onMoved(page);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The runnable is removed before reposting so a reattach cannot start a second parallel
        // chain. The first tick after reattaching comes 5000 ms later.
        if (hasStarted && isRunning) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the handler from scrolling a detached view. hasStarted stays true,
        // so reattaching can resume.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    public void registHomeGalleryMovedObserver(HomeGalleryMovedObserver npo) {
        this.homeGalleryMovedObserver = npo;
    }

    public void unregistHomeGalleryMovedObserver(HomeGalleryMovedObserver npo) {
        // Clears the single observer slot without comparing it to the argument.
        this.homeGalleryMovedObserver = null;
    }
}
