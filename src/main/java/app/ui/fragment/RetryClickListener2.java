/*
 * A retry tap runs the search again with the fragment's current searchKey.
 */
package app.ui.fragment;

import android.view.View;

public final class RetryClickListener2 implements View.OnClickListener {

    public final SearchFragment searchFragment;

    public RetryClickListener2(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SearchFragment searchFragment = this.searchFragment;
        searchFragment.search(searchFragment.searchKey);
    }
}
