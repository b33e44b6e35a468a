/*
 * On each scroll-state change in a topic list, asks IJKPlayer to auto-play the centred video, but
 * only when the topic type is 4.
 */
package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.TopicActivity;
import com.obmelin.ui.widget.IJKPlayer;

/**
 * 话题滚动监听
 */
public class TopicScrollListener extends RecyclerView.OnScrollListener {
    public final TopicActivity activity;

    public TopicScrollListener(final TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (activity.topicType == 4) {
            // The 60 dp value is converted to pixels before it is passed.
            IJKPlayer.autoPlayCenteredItem(recyclerView, newState, R.id.video_player, -1, DiguaApp.dpToPx(60f));
        }
    }
}
