/*
 * Turns a tap on a search suggestion into a SearchKeyTo event on the default EventBus. The
 * suggestion text is built with the holder's colour and the adapter's current keyword. toString
 * keeps only its characters and drops any styling spans.
 */
package app.ui.list;

import de.greenrobot.event.EventBus;
import android.view.View;

import com.obmelin.data.api.to.SearchKeyTo;

import java.util.Objects;

public final class SearchKeyClickListener implements View.OnClickListener {
    public final SearchSuggestAdapter.SuggestViewHolder holder;

    @Override
    public final void onClick(View view) {
        SearchSuggestAdapter.SuggestViewHolder suggestViewHolder = this.holder;
        Objects.requireNonNull(suggestViewHolder);
        SearchKeyTo searchKeyTo = new SearchKeyTo();
        searchKeyTo.setSearchKey(suggestViewHolder.suggest.getText(suggestViewHolder.textColor, suggestViewHolder.adapter.keyword).toString());
        EventBus.getDefault().post(searchKeyTo);
    }

    public SearchKeyClickListener(SearchSuggestAdapter.SuggestViewHolder suggestViewHolder) {
        this.holder = suggestViewHolder;
    }
}
