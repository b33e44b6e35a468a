package app.account.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obmelin.account.center.AccountCenterShareActivity;

/**
 * Puts the loaded share background behind the share card.
 */
public class ShareBackgroundTarget extends SimpleTarget<GlideDrawable> {
    public final AccountCenterShareActivity activity;

    public ShareBackgroundTarget(AccountCenterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        if (!activity.isFinishing()) {
            activity.avatarLayout.setBackgroundDrawable(resource);
        }
    }
}
