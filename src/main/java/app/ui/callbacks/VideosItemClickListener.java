package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.VideosActivity;

import app.geetest.UiHelper;
import app.widget.OnItemClickListener;

/**
 * A tapped video of the list opens its detail page; the position is kept so the list can update
 * that row (likes) when the user comes back.
 */
public class VideosItemClickListener implements OnItemClickListener {
    public final VideosActivity activity;

    public VideosItemClickListener(VideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= activity.adapter.items.size()) {
            return;
        }
        Object item = activity.adapter.items.get(position);
        if (item instanceof GameVideoTo) {
            GameVideoTo video = (GameVideoTo) item;
            activity.selectedPosition = position;
            long id;
            try {
                id = Long.parseLong(video.getId());
            } catch (NumberFormatException e) {
                return;
            }
            UiHelper.openVideoDetail(activity, id, video, false);
        }
    }
}
