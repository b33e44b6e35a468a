/*
 * Turns a horizontal fling into a page change on a PagedLoader. onScroll records where the finger
 * first moved, and onFling compares the fling's end point with it, loads the neighbouring page and
 * shows loading on the DetailContentLayout. startX and startY are shared between the two
 * callbacks, 0 means no start is recorded, and every onFling path resets them.
 */
package com.obmelin.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.NewsListTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.DetailContentLayout;

import java.util.Map;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private float startX = 0;

    private float startY = 0;

    private PagedLoader<NewsListTO, NewsTO> dataModel;
    
    DetailContentLayout refreshView;

    public SwipeGestureListener(DetailContentLayout refreshView, PagedLoader<NewsListTO, NewsTO> dataModel) {
        this.refreshView = refreshView;
        this.dataModel = dataModel;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // If the vertical travel is larger than the horizontal, the gesture is ignored and the
        // start is cleared.
        if (Math.abs(startY - e2.getY()) > Math.abs(startX - e2.getX())) {
            startX = 0;
            startY = 0;
            return false;
        }
        // A rightward travel of more than 65 times DiguaApp.scale (130 if scale is 2), with
        // velocityX above 300, loads the previous page, but only when the current page is above 0.
        if ((startX - e2.getX()) < (-65 * DiguaApp.scale) && velocityX > 300) {
            // cut to pre page

            if (dataModel.getPager().getCurrentPage() > 0) {

                dataModel.setParams(getParams(dataModel.getPager().getCurrentPage() - 1 < 0 ? 0 : dataModel.getPager()
                        .getCurrentPage() - 1));

                dataModel.clearItems();
                dataModel.fetch();
                refreshView.showLoading();
            }
            startX = 0;
            startY = 0;
            return false;
        } else if ((startX - e2.getX()) > (65 * DiguaApp.scale) && velocityX < 300) {
            // cut to next page

            if (dataModel.getPager().getCurrentPage() < dataModel.getPager().getTotalPage()) {

                // A leftward travel past the same threshold, with velocityX below 300 (which
                // includes negative velocities), loads the next page while the current page is
                // below getTotalPage.
                dataModel.setParams(getParams(dataModel.getPager().getCurrentPage() + 1));

                dataModel.clearItems();
                dataModel.fetch();
                refreshView.showLoading();
            }
            startX = 0;
            startY = 0;
            return false;
        }
        startX = 0;
        startY = 0;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only the first ACTION_MOVE with no recorded start sets the start point. Later scroll
        // events of the same gesture leave it in place.
        if (e2.getAction() == MotionEvent.ACTION_MOVE && startX == 0) {
            startX = e2.getX();
            startY = e2.getY();
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    private Map<String, String> getParams(int page) {

        Map<String, String> params = this.dataModel.getParams();
        // Puts the page number under pn and 1 under ps into the loader's parameter map, then
        // returns that map to setParams.
        params.put("pn", String.valueOf(page));
        params.put("ps", "1");

        return params;
    }
}
