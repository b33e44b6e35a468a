/*
 * Binds rows of HuyaVideoTo items. The player gets the title and the URL of the first video
 * definition, the thumbnail is the last cover, and the row shows a title and a play count.
 * Playback is tagged with GameVideoItem's class name and the row position, the same tag string
 * GameVideoItem uses.
 */
package app.ui.list;

import android.content.Context;
import android.widget.TextView;

import app.list.PageAdapter;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.HuyaVideoTo;
import com.obmelin.ui.widget.IJKPlayer;

import java.util.List;
import java.util.Locale;

public class HuyaVideoItem extends PageAdapter {

    public HuyaVideoItem(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutRes(int type) {
        return R.layout.huya_video_item;
    }

    @Override
    public boolean isResourceList() {
        return true;
    }

    @Override
    public void bindDataItem(ItemViewHolder holder, Object item, int position) {
        HuyaVideoTo video = (HuyaVideoTo) item;
        IJKPlayer videoView = (IJKPlayer) holder.findView(R.id.video_item_player);
        videoView.setTotalDuration(0L);
        // The definitions list must hold at least one entry, since get(0) throws on an empty list.
        videoView.playUrl(video.getVideoTitle(), video.getVideoDefinitions().get(0).getUrl(),
                GameVideoItem.class.getName(), position);
        List<String> covers = video.getCovers();
        if (!AppUtils.isCollectionEmpty(covers)) {
            videoView.setThumbImage(covers.get(covers.size() - 1));
        }

        TextView titleView = (TextView) holder.findView(R.id.title_view_4);
        TextView playNumView = (TextView) holder.findView(R.id.play_num_view);
        titleView.setText(video.getVideoTitle());
        float playNum = video.getPlayNum();
        // Counts above 1000 are shown in thousands with one decimal, so 2345 becomes "2.3k".
        // Counts of 1000 and below are truncated to an integer, so 999.9 shows "999".
        playNumView.setText(playNum > 1000 ? String.format(Locale.getDefault(), "%.1f", (playNum / 1000)) + "k" : String.valueOf((int) playNum));
    }
}
