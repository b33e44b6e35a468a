package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.IndexCombinationTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.TopicActivity;

import app.geetest.UiHelper;
import app.widget.OnItemClickListener;

/**
 * A tapped row of a topic opens what it shows: a game's detail page or a video.
 */
public class TopicItemClickListener implements OnItemClickListener {
    public final TopicActivity activity;

    public TopicItemClickListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (activity.refreshList.adapter == null || position < 0
                || position >= activity.refreshList.adapter.items.size()) {
            return;
        }
        Object item = activity.refreshList.adapter.items.get(position);
        if (item instanceof IndexCombinationTO) {
            // a topic's row holds its game, or else its video
            IndexCombinationTO row = (IndexCombinationTO) item;
            item = row.getResourceTO() != null ? row.getResourceTO() : row.getGameVideoTO();
        }
        if (item instanceof ResourceTO) {
            UiHelper.openResourceDetail(activity, (ResourceTO) item);
        } else if (item instanceof GameVideoTo) {
            GameVideoTo video = (GameVideoTo) item;
            try {
                UiHelper.openVideoDetail(activity, Long.parseLong(video.getId()), video, false);
            } catch (NumberFormatException ignored) {
                // a video without a numeric id cannot be opened
            }
        }
    }
}
