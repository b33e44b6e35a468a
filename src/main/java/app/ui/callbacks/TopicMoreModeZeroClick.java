/*
 * Counterpart of the tab-1 handler: it sets selectedTab to 0 and calls switchTab only when the
 * value changes, so switchTab sees the new value.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.TopicMoreActivity;

public final class TopicMoreModeZeroClick implements View.OnClickListener {
    public final TopicMoreActivity activity;

    public TopicMoreModeZeroClick(TopicMoreActivity topicMoreActivity) {
        this.activity = topicMoreActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.selectedTab != 0) {
            activity.selectedTab = 0;
            activity.switchTab();
        }
    }
}
