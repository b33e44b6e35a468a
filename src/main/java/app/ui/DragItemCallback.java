/*
 * ItemTouchHelper callback that lets the user reorder a TagAdapter's tags by dragging. Each move
 * swaps two entries in the adapter's tags list and marks the adapter as changed. When a drag ends,
 * the item's saved elevation and translation are undone and it gets its resting style back. The
 * adapter's first-item selection is then cleared and that row is redrawn.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.TagAdapter;

import com.obmelin.DiguaApp;

import java.util.concurrent.atomic.AtomicInteger;

public class DragItemCallback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {

    public TagAdapter adapter;

    public DragItemCallback(TagAdapter adapter) {
        this.adapter = adapter;
    }

    /** Tags are dragged in any direction to reorder them; nothing is swiped away. */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag = androidx.recyclerview.widget.ItemTouchHelper.UP | androidx.recyclerview.widget.ItemTouchHelper.DOWN
                | androidx.recyclerview.widget.ItemTouchHelper.LEFT | androidx.recyclerview.widget.ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // getAdapterPosition returns a negative value for a holder that has no current adapter
        // position, so such a move is refused instead of swapping with an invalid index.
        int fromPos = from.getAdapterPosition();
        int toPos = to.getAdapterPosition();
        if (adapter.tags == null || fromPos < 0 || toPos < 0) {
            return false;
        }
        java.util.Collections.swap(adapter.tags, fromPos, toPos);
        // Records on the adapter that the tag order no longer matches the order it was given.
        adapter.changed = true;
        adapter.notifyItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;

        // Tell the view to pick up elevation change
        final Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        // ItemTouchHelper keeps the pre-drag elevation under this tag. Restoring it and then
        // clearing the tag puts the lifted item back at its normal depth.
        if (originalElevation instanceof Float) {
            androidx.core.view.ViewCompat.setElevation(itemView, (Float) originalElevation);
        }
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);

        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);

        // The resting look is rebuilt from scratch: a light fill with 4dp rounded corners and dark
        // text. The cast below requires every item view to be a TextView.
        GradientDrawable layoutDrawable = new GradientDrawable();
        layoutDrawable.setColor(Color.parseColor("#f3f3f3"));
        layoutDrawable.setCornerRadius(DiguaApp.dpToPx(4.0F));
        viewHolder.itemView.setBackground(layoutDrawable);
        ((TextView) viewHolder.itemView).setTextColor(Color.parseColor("#333333"));

        // clear select
        adapter.selectedFirst = false;
        // Only position 0 is rebound, because selectedFirst concerns the first item alone.
        adapter.notifyItemRangeChanged(0, 1);

    }

}
