/*
 * Runs once the fragment's media player is prepared. It starts playback, resumes from a saved
 * position when the saved URL matches the current one, and hides the loading indicator. It then
 * reads the resource id and type from the fragment arguments, requests the first page of hottest
 * comments, and finally marks the resource as viewed. All state is written to fields on the owning
 * VideoFragment, where the comment callback and later code read it.
 */
package app.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.api.ApiUrls;
import app.data.request.PagedRequest;
import app.ui.DebugFlags;
import app.ui.PreferenceUtil;
import app.ui.ViewedNewsTracker;
import app.util.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoFragment owner;

    @Override
    public void onPrepared(MediaPlayer mp) {
        VideoFragment fragment = this.owner;

        fragment.videoView.start();

        // When no URL was saved, the stored value is null and equals returns false, so the current
        // position is left unchanged.
        String videoUrl = PreferenceUtil.getInstance(fragment.mContext).prefs.getString("KEY_VIDEO_URL", null);
        if (fragment.videoUrl.equals(videoUrl)) {
            fragment.currentPlayPosition = PreferenceUtil.getInstance(fragment.mContext).prefs.getInt("KEY_LAST_PLAY_POSITION", 0);
        }
        if (DebugFlags.enabled) Log.d(VideoFragment.TAG, StringUtils.newBuilder(" checkLastPlayPosition currentPosition=").append(fragment.currentPlayPosition).append(" ;mVideoUrl=").append(fragment.videoUrl).toString());
        if (DebugFlags.enabled) Log.d(VideoFragment.TAG, StringUtils.newBuilder(" onPrepared  mCurrentPlayTime ").append(this.owner.currentPlayPosition).toString());
        // The player seeks only for a positive position; a position of 0 plays from the start.
        if (fragment.currentPlayPosition > 0) {
            this.owner.videoView.seekTo(fragment.currentPlayPosition);
        }
        fragment.hasStarted = true;
        this.owner.loadingProgress.setVisibility(View.GONE);

        // load the resource's comments
        VideoFragment videoFragment = this.owner;
        videoFragment.commentsEnabled = true;

        Bundle args = videoFragment.getArguments();
        // Missing keys fall back to 0 for the id and type and to null for the name.
        videoFragment.resId = args.getLong("resourceId", 0);
        videoFragment.resType = args.getLong("resourceType", 0);
        videoFragment.pageTitle = args.getString("resourceName");
        if (DebugFlags.enabled) Log.e(VideoFragment.TAG, StringUtils.newBuilder(" startLoadData  resId ").append(videoFragment.resId).append(" ; resType ").append(videoFragment.resType).toString());
        // Both the id and the type must be non-zero for a request to be made. For example, an id
        // of 0 skips the comment request, but the viewed marking below still runs.
        if ((videoFragment.resId) != 0 && (videoFragment.resType) != 0) {
            String commentUrl = ApiUrls.getCommentHottestUrl();
            Map<String, String> params = new HashMap<>();
            // Asks for page 1 with a page size of 30.
            params.put("pn", String.valueOf(1));
            params.put("ps", String.valueOf(30));
            params.put("resourceId", String.valueOf(videoFragment.resId));
            params.put("resourceType", String.valueOf(videoFragment.resType));
            Type asUndeadType = new CommentListTypeToken2(videoFragment).getType();

            PagedRequest pagedRequest = new PagedRequest(videoFragment.mContext, commentUrl, params, asUndeadType);
            pagedRequest.addListener(new CommentListCallback3(videoFragment, videoFragment.mContext));
            pagedRequest.reload();
        }

        // mark viewed
        ViewedNewsTracker tracker = ViewedNewsTracker.getInstance(this.owner.mContext);
        // notifyViewed runs only when markViewed returns true.
        if (tracker.markViewed(this.owner.resId)) {
            tracker.notifyViewed(this.owner.resId);
        }
    }

    public VideoPreparedListener(VideoFragment videoFragment) {
        this.owner = videoFragment;
    }
}
