/*
 * Connects a resource list fragment to its hosting activity by holding the activity as the
 * fragment's ListHost.
 */
package app.ui.callbacks;

import com.obmelin.ui.ResourceListActivity;

import app.ui.fragment.ResourceListFragment;

public final class ResourceListListener implements ResourceListFragment.ListHost {

    public final ResourceListActivity activity;

    public ResourceListListener(ResourceListActivity activity) {
        this.activity = activity;
    }

}
