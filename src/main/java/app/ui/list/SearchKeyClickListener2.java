/*
 * Turns a tap on a hot-word row into a SearchKeyTo event carrying the word's name, posted on the
 * default EventBus.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.SearchKeyTo;

import de.greenrobot.event.EventBus;

public final class SearchKeyClickListener2 implements View.OnClickListener {
    
    public final HotWordAdapter.HotWordViewHolder holder;
    
    public SearchKeyClickListener2(final HotWordAdapter.HotWordViewHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onClick(final View v) {
        HotWordAdapter.HotWordViewHolder holder = this.holder;
        // A new event is built per tap, and the holder's hotWord is read at click time, so a
        // recycled holder posts the word it currently shows.
        SearchKeyTo searchKey = new SearchKeyTo();
        searchKey.setSearchKey(holder.hotWord.getName());
        EventBus.getDefault().post(searchKey);
    }
}
