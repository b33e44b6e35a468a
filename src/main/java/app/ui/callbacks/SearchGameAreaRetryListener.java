package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.SearchGameAreaActivity;

/**
 * Retry after a failed search: the text in the search box is searched again.
 */
public class SearchGameAreaRetryListener implements View.OnClickListener {
    public final SearchGameAreaActivity activity;

    public SearchGameAreaRetryListener(SearchGameAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.searchEditText != null) {
            activity.search(activity.searchEditText.getText().toString().trim());
        }
    }
}
