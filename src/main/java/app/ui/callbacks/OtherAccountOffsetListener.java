/*
 * Sets the alpha of the OtherAccountCenterActivityNew title from the app bar offset: hidden when
 * fully expanded, opaque when fully collapsed, and proportional in between.
 */
package app.ui.callbacks;

import com.obmelin.ui.OtherAccountCenterActivityNew;
import com.google.android.material.appbar.AppBarLayout;

public final class OtherAccountOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final OtherAccountCenterActivityNew activity;

    public OtherAccountOffsetListener(OtherAccountCenterActivityNew otherAccountCenterActivityNew) {
        this.activity = otherAccountCenterActivityNew;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Fade the title in as the app bar collapses
        if (verticalOffset == 0) {
            activity.titleView.setAlpha(0.0F);
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            activity.titleView.setAlpha(1.0F);
        } else {
            // Example: an offset of -150 with a range of 300 gives 0.5.
            float alpha = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
            activity.titleView.setAlpha(alpha);
        }
    }
}
