/*
 * Click listener that shares the current video as a webpage: it requires a logged-in user, builds
 * share parameters from the video and hands them to ShareHelper with a VideoShareListener.
 */
package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import app.account.AccountManager;
import app.ui.ShareHelper;
import app.ui.UiUtils;
import com.obmelin.R;
import com.obmelin.ui.VideoPlayActivity;
import com.dorrevik.sharesdk.PlatformParams;

public final class VideoShareClickListener implements View.OnClickListener {
    public final VideoPlayActivity activity;

    public VideoShareClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.currentVideo == null) {
            return;
        }
        // A logged-out user is sent to login with request code 2010 and nothing is shared.
        if (!AccountManager.loggedIn) {
            UiUtils.requireLogin(activity, 2010);
            return;
        }
        ShareHelper shareHelper = ShareHelper.getInstance();
        PlatformParams params = new PlatformParams();
        params.setShareTitle(activity.currentVideo.getTitle());
        // An empty description falls back to the video_share_luo string.
        params.setShareContent(TextUtils.isEmpty(activity.currentVideo.getDescription())
                ? activity.getString(R.string.video_share_luo) : activity.currentVideo.getDescription());
        params.setShareWxLinkUrl(activity.currentVideo.getWebUrl());
        params.setShareType("share_type_webpage");

        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_share);
        shareHelper.saveDrawableForShare(params, drawable);
        // The params are stored under the activity's session id, the same key then passed to
        // shareWithListener.
        shareHelper.shareParams.put(activity.getSessionId(), params);
        shareHelper.shareWithListener(activity.getSessionId(), new VideoShareListener(activity));
    }
}
