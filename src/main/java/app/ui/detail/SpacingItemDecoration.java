/*
 * Adds a gap of spacing pixels around items, with its side chosen by the layout manager. Any
 * LinearLayoutManager, GridLayoutManager included since it subclasses LinearLayoutManager, gets a
 * bottom gap. Other managers get a right gap, and a RecyclerView with no manager gets the gap on
 * all four sides.
 */
package app.ui.detail;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public boolean skipFirst;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        this.skipFirst = false;
    }

    public SpacingItemDecoration(int spacing, boolean skipFirst) {
        this.spacing = spacing;
        this.skipFirst = skipFirst;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() != null) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation()
                        == LinearLayoutManager.VERTICAL) {
                    // getPosition gives the view's adapter position, so only the item at position
                    // 0 can skip its gap.
                    boolean isFirst = parent.getLayoutManager().getPosition(view) == 0;
                    if (skipFirst && isFirst) {
                        outRect.set(0, 0, 0, 0);
                    } else {
                        outRect.set(0, 0, 0, spacing);
                    }
                } else {
                    // Horizontal linear lists also get their gap on the bottom, not between items.
                    outRect.set(0, 0, 0, spacing); // left top right bottom
                }

            } else {
                outRect.set(0, 0, spacing, 0);
            }
        } else {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

}
