/*
 * Click handler that passes its bound GameVideoTo to the fragment's videoListener. The listener is
 * read at click time, and when it is null the click is ignored.
 */
package app.ui.fragment;

import android.view.View;

import com.obmelin.data.api.to.GameVideoTo;

public final class VideoClickListener implements View.OnClickListener {
    public final CommentListFragment fragment;
    public final GameVideoTo video;

    public VideoClickListener(CommentListFragment fragment, GameVideoTo video) {
        this.fragment = fragment;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        CommentListFragment listFragment = fragment;
        GameVideoTo selectedVideo = video;
        CommentListFragment.VideoSelectionListener videoSelectionListener = listFragment.videoListener;
        if (videoSelectionListener != null) videoSelectionListener.onVideoSelected(selectedVideo);
    }
}
