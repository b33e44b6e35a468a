/*
 * Forwards a click on an item view to the adapter's current item click listener, if any. It passes
 * the holder's adapter position, which counts header rows. The payload-aware onBindViewHolder
 * installs it on each data row.
 */
package app.list;

import android.view.View;

import app.widget.OnItemClickListener;

/**
 * 页面项点击监听器
 *
 */

public class PageItemClickListener implements View.OnClickListener {

    public final PageAdapter adapter;
    public final PageAdapter.ItemViewHolder holder;

    public PageItemClickListener(PageAdapter adapter, PageAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        OnItemClickListener itemClickListener = adapter.itemClickListener;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
        }
    }
}
