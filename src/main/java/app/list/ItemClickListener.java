/*
 * Forwards a click on an item view to the adapter's item click listener. The listener is read at
 * click time, so one set after binding still fires.
 */
package app.list;

import android.view.View;

import app.widget.OnItemClickListener;

public class ItemClickListener implements View.OnClickListener {

    public final PageAdapter adapter;
    public final PageAdapter.ItemViewHolder holder;

    public ItemClickListener(PageAdapter adapter, PageAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        OnItemClickListener itemClickListener = adapter.itemClickListener;
        if (itemClickListener != null) {
            // This is the adapter position, so it counts header rows.
            itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
        }
    }
}
