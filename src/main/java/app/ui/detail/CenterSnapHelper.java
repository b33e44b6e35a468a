package app.ui.detail;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps horizontal or vertical linear lists so that the chosen item lines up with the start edge
 * after the padding, rather than the centre.
 */
public class CenterSnapHelper extends a.t.a.r {
    public a.t.a.v verticalOrientationHelper;
    public a.t.a.v horizontalOrientationHelper;

    @Override
    public int[] b(RecyclerView.LayoutManager layoutManager, View targetView) {
        int out[] = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            int parentLeft = layoutManager.getPaddingLeft();
            if (horizontalOrientationHelper == null) {
                horizontalOrientationHelper = new a.t.a.t(layoutManager);
            }
            out[0] = horizontalOrientationHelper.e(targetView) - parentLeft;
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            // The vertical axis also subtracts getPaddingLeft, not the top padding.
            int parentLeft = layoutManager.getPaddingLeft();
            if (verticalOrientationHelper == null) {
                verticalOrientationHelper = new a.t.a.u(layoutManager);
            }
            out[1] = verticalOrientationHelper.e(targetView) - parentLeft;
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View d(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                if (horizontalOrientationHelper == null) {
                    horizontalOrientationHelper = new a.t.a.t(layoutManager);
                }
                return findSnapViewOf(layoutManager, horizontalOrientationHelper);
            } else if (layoutManager.canScrollVertically()) {
                if (verticalOrientationHelper == null) {
                    verticalOrientationHelper = new a.t.a.u(layoutManager);
                }
                return findSnapViewOf(layoutManager, verticalOrientationHelper);
            }
        }
        return super.d(layoutManager);
    }

    // Snaps to the first visible item while at least half of it is shown, otherwise to the next one;
    // nothing is snapped once the last item is fully visible.
    public final View findSnapViewOf(RecyclerView.LayoutManager layoutManager, a.t.a.v helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
            boolean isLastItem = llm.findLastCompletelyVisibleItemPosition()
                    == layoutManager.getItemCount() - 1;
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }
            View firstChild = layoutManager.findViewByPosition(firstVisibleItemPosition);
            // An item counts as at least half shown only when its helper.b value is positive and
            // no less than half of its helper.c size.
            if (helper.b(firstChild) >=
                    helper.c(firstChild) / 2 && helper.b(firstChild) > 0) {
                return firstChild;
            } else if (((LinearLayoutManager)
                    layoutManager).findLastCompletelyVisibleItemPosition()
                    == layoutManager.getItemCount() - 1) {
                return null;
            } else {
                return layoutManager.findViewByPosition(firstVisibleItemPosition + 1);
            }
        }
        return super.d(layoutManager);
    }

}
