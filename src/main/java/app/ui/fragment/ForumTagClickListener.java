/*
 * Handles taps on a forum tag in GameForumFragment. The tapped view's tag must hold a ForumTagTO.
 * When this listener's tag is not the fragment's currently selected tag, it logs a community view
 * event and reloads posts for the tapped tag's essence id. In every case where the view tag is
 * valid, it then marks that tag as selected.
 */
package app.ui.fragment;

import android.view.View;

import app.util.StringUtils;
import app.ui.EventTracker;

import com.obmelin.data.api.to.ForumTagTO;

import java.util.Objects;

public final class ForumTagClickListener implements View.OnClickListener {
    public final GameForumFragment fragment;
    public final ForumTagTO tag;

    public ForumTagClickListener(GameForumFragment fragment, ForumTagTO tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        GameForumFragment gameForumFragment = this.fragment;
        ForumTagTO forumTagTO = this.tag;
        Objects.requireNonNull(gameForumFragment);
        // If the view's tag is null or not a ForumTagTO, the click does nothing.
        Object tag = view.getTag();
        if (tag instanceof ForumTagTO) {
            ForumTagTO tagTO = (ForumTagTO) tag;
            // This is a reference comparison against the tag bound at construction, not the view's
            // tag. Tapping the already-selected tag skips the event and the reload but still calls
            // selectTag.
            if (forumTagTO != gameForumFragment.selectedTag) {
                String resourceName = gameForumFragment.resourceDetail.getName();
                // The event label is "gameDetail_community_" followed by the resource name. For
                // example, a resource named X gives "gameDetail_community_X".
                EventTracker.logEventRes("view", "gameDetail_community", null,
                        StringUtils.newBuilder("gameDetail_community_").append(resourceName).toString(),
                        gameForumFragment.resourceId,
                        gameForumFragment.resourceType);
                gameForumFragment.reloadPosts(tagTO.getEssenceId());
            }
            gameForumFragment.selectTag(tagTO);
        }
    }
}
