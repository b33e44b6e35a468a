/*
 * Tab click handler that sets selectedTab to 1 and calls switchTab only when another tab was
 * selected, so tapping the current tab does nothing.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.TopicMoreActivity;

public final class TopicMoreModeOneClick implements View.OnClickListener {
    public final TopicMoreActivity activity;

    public TopicMoreModeOneClick(TopicMoreActivity topicMoreActivity) {
        this.activity = topicMoreActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.selectedTab != 1) {
            activity.selectedTab = 1;
            activity.switchTab();
        }
    }
}
