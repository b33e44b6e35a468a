/*
 * Click handler that opens the held video through UiHelper.openVideo unless AppUtils flags the
 * click as too fast. The context comes from the holder's item view.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.data.api.to.GameVideoTo;

public final class VideoClickListener2 implements View.OnClickListener {
  public final VideoListAdapter.VideoViewHolder holder;
  public final GameVideoTo video;

  public VideoClickListener2(VideoListAdapter.VideoViewHolder holder, GameVideoTo video) {
    this.holder = holder;
    this.video = video;
  }

  @Override
  public final void onClick(View view) {
    RecyclerView.ViewHolder viewHolder = this.holder;
    GameVideoTo gameVideo = this.video;
    if (!AppUtils.isFastClick()) {
      UiHelper.openVideo(
              viewHolder.itemView.getContext(), AppUtils.parseLongOrDefault(gameVideo.getId(), 0L), gameVideo, false);
    }
  }
}
