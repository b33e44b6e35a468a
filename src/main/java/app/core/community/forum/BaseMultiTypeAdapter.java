/*
 * Drives a RecyclerView whose rows come in two kinds, image rows and all others, each run by an
 * ItemDelegate. onCreateViewHolder picks a delegate from the view type, lets it inflate the row
 * and look up its child views, then stores it in a DelegateViewHolder. onBindViewHolder later
 * takes that same delegate back out of the holder and hands it the item. Each delegate therefore
 * lives as long as one recycled row and keeps that row's view references.
 */
package app.core.community.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseMultiTypeAdapter<M> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<M> items;
    public LayoutInflater inflater;

    public BaseMultiTypeAdapter(Context context, List<M> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The cast requires every item to be a ListItem; a ForumImageItem gives type 1, anything
        // else type 2.
        return (ListItem) items.get(position) instanceof ForumImageItem
                ? 1
                : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        M item = items.get(position);
        // The holder must be the DelegateViewHolder built in onCreateViewHolder, so the delegate
        // bound here is the one whose views were found there.
        ItemDelegate itemDelegate = ((DelegateViewHolder) holder).delegate;
        itemDelegate.bind(position, item, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the adapter to be a ForumDetailAdapter, because its delegates are
        // inner classes of that adapter.
        ForumDetailAdapter adapter = (ForumDetailAdapter) this;
        ItemDelegate delegate = viewType == 1
                ? adapter.new ImageDelegate() : adapter.new TextDelegate();
        View itemView = delegate.inflateView(inflater, parent);
        delegate.initViews(itemView, viewType);
        return new DelegateViewHolder(itemView, delegate);
    }

    /**
     * Carries a row's delegate and forwards initViews and bind to it.
     */
    public static class DelegateViewHolder extends RecyclerView.ViewHolder implements ItemDelegate {

        public ItemDelegate delegate;

        public DelegateViewHolder(View itemView, ItemDelegate delegate) {
            super(itemView);
            this.delegate = delegate;
        }

        @Override
        public View inflateView(LayoutInflater inflater, ViewGroup parent) {
            return null;
        }

        @Override
        public void initViews(View view, int viewType) {
            delegate.initViews(view, viewType);
        }

        @Override
        public void bind(int index, Object item, int viewType) {
            delegate.bind(index, item, viewType);
        }
    }
}
