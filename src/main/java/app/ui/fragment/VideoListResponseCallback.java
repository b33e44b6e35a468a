/*
 * Response handler for a VideoListFragment page. It acts only when the fragment still has an
 * activity, is added, has an adapter and is refreshing, and the page has a non-empty list. It then
 * shows the fragment's title view and slides it down by 8dp over 200 ms, attaching an
 * AnimatorEndListener for the end. Any other reply, including null, leaves the view as it is.
 */
package app.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import app.data.request.ResponseHandler;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.VideoListTo;

public class VideoListResponseCallback extends ResponseHandler<DGPageableTO<VideoListTo, GameVideoTo>> {
    public final VideoListFragment fragment;

    public VideoListResponseCallback(final VideoListFragment fragment, final Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final DGPageableTO<VideoListTo, GameVideoTo> dgPageableTO) {
        if (this.fragment.getActivity() != null && dgPageableTO != null) {
            final VideoListFragment fragment = this.fragment;
            if (fragment.adapter != null && fragment.isAdded() && dgPageableTO.getList() != null && !dgPageableTO.getList().isEmpty()) {
                if (this.fragment.refreshing) {
                    // Made visible before it moves; AnimatorEndListener takes over when the
                    // slide ends.
                    this.fragment.titleView.setVisibility(View.VISIBLE);
                    // n is 8dp converted by dpToPx, and adding 0.0f leaves it unchanged. The title
                    // moves from offset 0 to n.
                    final float n = DiguaApp.dpToPx(8.0f) + 0.0f;
                    final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.fragment.titleView, "translationY", new float[] { 0.0f, n });
                    objectAnimator.setDuration(200L);
                    objectAnimator.addListener(new AnimatorEndListener(this.fragment));
                    objectAnimator.start();
                }
            }
        }
    }
}
