/*
 * Snap helper for linear lists that aligns the chosen item's start edge with the list's padded
 * start, where the base helper would center it. findSnapView picks the target through
 * findSnapViewOf, and calculateDistanceToFinalSnap returns the scroll offset that brings that item
 * to the start. Orientation helpers are created lazily per axis and cached in fields that both
 * methods share.
 */
package app.ui.detail;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CenterSnapHelper extends LinearSnapHelper {
    /**
     * Created on first use and never reset, so each stays bound to the layout manager it was first
     * created with.
     */
    public OrientationHelper verticalOrientationHelper;
    public OrientationHelper horizontalOrientationHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int out[] = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            int parentLeft = layoutManager.getPaddingLeft();
            if (horizontalOrientationHelper == null) {
                horizontalOrientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            // The distance is the decorated start minus the left padding: an item starting at
            // 120px with 16px padding scrolls 104px, and a negative value scrolls backwards.
            out[0] = horizontalOrientationHelper.getDecoratedStart(targetView) - parentLeft;
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            // The vertical axis subtracts the top padding.
            int parentLeft = layoutManager.getPaddingTop();
            if (verticalOrientationHelper == null) {
                verticalOrientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            out[1] = verticalOrientationHelper.getDecoratedStart(targetView) - parentLeft;
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // A linear manager uses the horizontal axis whenever it scrolls horizontally; other
        // managers fall back to the base centering choice.
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                if (horizontalOrientationHelper == null) {
                    horizontalOrientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                }
                return findSnapViewOf(layoutManager, horizontalOrientationHelper);
            } else if (layoutManager.canScrollVertically()) {
                if (verticalOrientationHelper == null) {
                    verticalOrientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }
                return findSnapViewOf(layoutManager, verticalOrientationHelper);
            }
        }
        return super.findSnapView(layoutManager);
    }

    // Snaps to the first visible item while at least half of it is shown, otherwise to the next one;
    // nothing is snapped once the last item is fully visible.
    public final View findSnapViewOf(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
            boolean isLastItem = llm.findLastCompletelyVisibleItemPosition()
                    == layoutManager.getItemCount() - 1;
            // Returning null leaves the list where it is; this covers an empty list (NO_POSITION)
            // as well as a list already scrolled to its end.
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }
            View firstChild = layoutManager.findViewByPosition(firstVisibleItemPosition);
            // An item counts as at least half shown only when its decorated end is positive and
            // no less than half of its decorated measurement.
            if (helper.getDecoratedEnd(firstChild) >=
                    helper.getDecoratedMeasurement(firstChild) / 2 && helper.getDecoratedEnd(firstChild) > 0) {
                // Example: a 200px item whose decorated end is at 120px is more than half shown
                // and is kept; if its end were at 80px, the next item would be chosen.
                return firstChild;
            } else if (((LinearLayoutManager)
                    layoutManager).findLastCompletelyVisibleItemPosition()
                    == layoutManager.getItemCount() - 1) {
                return null;
            } else {
                // If the next position is not laid out, findViewByPosition returns null and no
                // snap happens.
                return layoutManager.findViewByPosition(firstVisibleItemPosition + 1);
            }
        }
        // Reached only for a non-linear manager, which gets the base helper's choice.
        return super.findSnapView(layoutManager);
    }

}
