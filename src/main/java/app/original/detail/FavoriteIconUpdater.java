/*
 * Runnable that sets the activity's favorite menu icon to the on or off drawable according to the
 * flag it was built with. A null menu item is skipped, since the menu may not be created yet; as
 * it changes a view, it belongs on the UI thread.
 */
package app.original.detail;

import android.view.MenuItem;

import com.obmelin.R;
import com.obmelin.original.detail.OriginalDetailActivity;

/**
 * Worker for updating the favorite icon state.
 */
public class FavoriteIconUpdater implements Runnable {
    public final OriginalDetailActivity activity;
    public final boolean isFavorite;

    public FavoriteIconUpdater(OriginalDetailActivity activity, boolean isFavorite) {
        this.activity = activity;
        this.isFavorite = isFavorite;
    }

    @Override
    public void run() {
        MenuItem favMenuItem = activity.favMenuItem;
        if (favMenuItem != null) {
            if (isFavorite) {
                favMenuItem.setIcon(R.drawable.news_fav_on);
            } else {
                favMenuItem.setIcon(R.drawable.news_fav_off);
            }
        }
    }
}
