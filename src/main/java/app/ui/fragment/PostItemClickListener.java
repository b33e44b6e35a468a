/*
 * Item click handler for the post list in GameForumFragment. It opens the detail screen for the
 * tapped post, then logs a community-post view event labelled with the resource's name.
 */
package app.ui.fragment;

import android.view.View;

import app.util.StringUtils;
import app.geetest.UiHelper;
import app.ui.EventTracker;
import app.widget.OnItemClickListener;

import com.obmelin.data.api.to.ResourcePostTO;

public final class PostItemClickListener implements OnItemClickListener {
    public final GameForumFragment detailFragment;

    public PostItemClickListener(GameForumFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onItemClick(View view, int position) {
        GameForumFragment f = detailFragment;
        // A click that arrives before an adapter exists, or on a position with no item, is
        // ignored. In that case neither navigation nor logging happens.
        if (f.forumAdapter == null) {
            return;
        }
        ResourcePostTO post = (ResourcePostTO) f.forumAdapter.getItem(position);
        if (post == null) {
            return;
        }
        UiHelper.startPostDetail(f.getActivity(),
                post.getPostId(), f.resourceId, 14L);

        // Logging happens after navigation has been started. The label is "gameDetail_community_"
        // plus the resource name, matching the label ForumTagClickListener uses, but with the
        // extra "gameDetail_community_post" argument.
        String resourceName = f.resourceDetail.getName();
        EventTracker.logEventRes("view", "gameDetail_community",
                "gameDetail_community_post",
                StringUtils.newBuilder("gameDetail_community_").append(resourceName).toString(),
                f.resourceId,
                f.resourceType);
    }
}
