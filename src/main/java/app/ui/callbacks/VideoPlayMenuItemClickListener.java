package app.ui.callbacks;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.ui.VideoPlayActivity;

/**
 * The video page's menu item: opens the video's web page (the menu shows only when it has one).
 */
public final class VideoPlayMenuItemClickListener implements View.OnClickListener {
    public final VideoPlayActivity activity;

    public VideoPlayMenuItemClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.popupWindow.dismiss();
        if (activity.currentVideo != null) {
            UiHelper.openWebPage(activity, activity.currentVideo.getTitle(), activity.currentVideo.getWebUrl());
        }
    }
}
