package app.ui.callbacks;

import com.obmelin.R;
import com.obmelin.ui.NewsDetailNewActivity;

/**
 * Switches the favorite button's icon between its active and normal drawable.
 */
public class MenuIconRunnable implements Runnable {

    public final NewsDetailNewActivity activity;
    public final boolean favorite;

    public MenuIconRunnable(NewsDetailNewActivity activity, boolean favorite) {
        this.activity = activity;
        this.favorite = favorite;
    }

    @Override
    public void run() {
        // The button may not exist yet when this runs. The update is then skipped.
        if (activity.collectButton == null) return;
        if (favorite) {
            activity.collectButton.setImageResource(R.drawable.ic_menu_newsdetail_collect_act);
        } else {
            activity.collectButton.setImageResource(R.drawable.ic_menu_newsdetail_collect);
        }
    }

}
