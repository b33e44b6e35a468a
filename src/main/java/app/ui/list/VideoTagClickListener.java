/*
 * Click handler that opens the held video tag through UiHelper, using the clicked view's context.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.VideoTag;

public final class VideoTagClickListener implements View.OnClickListener {
  public final VideoTag tag;

  public VideoTagClickListener(VideoTag tag) {
    this.tag = tag;
  }

  @Override
  public final void onClick(View view) {
    VideoTag videoTag = this.tag;
    UiHelper.openVideoTag(view.getContext(), videoTag);
  }
}
