/*
 * Runnable that switches the activity's favourite button between the two favourite icons, using
 * the flag given at construction.
 */
package app.original.detail;

import android.widget.ImageView;

import com.obmelin.R;
import com.obmelin.original.detail.OriginalDetailNewActivity;

public class FavIconUpdater implements Runnable {
    public final boolean favorite;
    public final OriginalDetailNewActivity activity;

    public FavIconUpdater(OriginalDetailNewActivity activity, boolean favorite) {
        this.activity = activity;
        this.favorite = favorite;
    }

    @Override
    public void run() {
        ImageView favButton = activity.favButton;
        // Returns quietly if the activity has no button yet.
        if (favButton == null) {
            return;
        }
        if (this.favorite) {
            favButton.setImageResource(R.mipmap.update_detail_favy);
        } else {
            favButton.setImageResource(R.mipmap.update_detail_favn);
        }
    }
}
