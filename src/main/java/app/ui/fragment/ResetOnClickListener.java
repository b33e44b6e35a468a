/*
 * On click, reloads a ResourceFilterFragment's categories and its sort and filter options, then
 * resets its loadedCount to 0.
 */
package app.ui.fragment;

import android.view.View;

public final class ResetOnClickListener implements View.OnClickListener {
    public final ResourceFilterFragment target;

    public ResetOnClickListener(ResourceFilterFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        ResourceFilterFragment fragment = this.target;
        fragment.loadCategories();
        fragment.loadSortAndFilterOptions();
        // The counter is reset after both loads are started.
        fragment.loadedCount = 0;
    }
}
