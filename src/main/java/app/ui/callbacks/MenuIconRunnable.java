package app.ui.callbacks;

import android.view.MenuItem;

import com.obmelin.R;
import com.obmelin.ui.NewsDetailActivity;

/**
 * Switches the favorite menu icon between its active and normal drawable.
 */
public class MenuIconRunnable implements Runnable {

    public final NewsDetailActivity activity;
    public final boolean favorite;

    public MenuIconRunnable(NewsDetailActivity activity, boolean favorite) {
        this.activity = activity;
        this.favorite = favorite;
    }

    @Override
    public void run() {
        // The menu item may not exist yet when this runs. The update is then skipped.
        if (activity.collectMenuItem == null) return;
        if (favorite) {
            activity.collectMenuItem.setIcon(R.drawable.ic_menu_newsdetail_collect_act);
        } else {
            activity.collectMenuItem.setIcon(R.drawable.ic_menu_newsdetail_collect);
        }
    }

}
