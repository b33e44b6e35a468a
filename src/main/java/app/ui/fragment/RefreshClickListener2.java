package app.ui.fragment;

import android.view.View;

/**
 * "Another batch" button of the search page: loads the next page of hot words.
 */
public final class RefreshClickListener2 implements View.OnClickListener {
    public final SearchHistoryFragment fragment;

    public RefreshClickListener2(SearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loadHotWords();
    }
}
