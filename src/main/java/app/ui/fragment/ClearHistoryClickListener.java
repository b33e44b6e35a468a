/*
 * Empties the owner's tag adapter data, hides the history area and then calls saveSearchHistory,
 * so the save runs against the already emptied list.
 */
package app.ui.fragment;

import android.view.View;

public final class ClearHistoryClickListener implements View.OnClickListener {
    public final SearchHistoryFragment owner;

    public /* synthetic */ ClearHistoryClickListener(SearchHistoryFragment searchHistoryFragment) {
        this.owner = searchHistoryFragment;
    }

    @Override
    public final void onClick(View view) {
        SearchHistoryFragment searchHistoryFragment = this.owner;
        searchHistoryFragment.tagAdapter.data.clear();
        searchHistoryFragment.setHistoryVisible(false);
        searchHistoryFragment.saveSearchHistory();
    }
}
