/*
 * Fades the topic toolbar as the app bar scrolls. The offset is scaled against a fixed scroll
 * range to give an alpha between 0 and 255.
 */
package app.ui.callbacks;

import com.obmelin.ui.TopicActivity;
import com.google.android.material.appbar.AppBarLayout;

public final class TopicOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
    public final TopicActivity activity;
    public final int scrollRange;

    public TopicOffsetChangedListener(TopicActivity a, int i) {
        activity = a;
        scrollRange = i;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // For example, offset -150 with scrollRange 300 gives 0.5 * 255, which truncates to 127.
        // The value is not clamped here.
        activity.updateToolbarAlpha(
                (int) ((float) Math.abs(offset) / scrollRange * 255.0F)
        );
    }
}
