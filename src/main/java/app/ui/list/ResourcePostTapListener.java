/*
 * Click listener that asks the PostListAdapter to open the author profile of the post it was built
 * with.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.ResourcePostTO;

public final class ResourcePostTapListener implements View.OnClickListener {
    public final PostListAdapter presenter;
    public final ResourcePostTO post;

    public ResourcePostTapListener(PostListAdapter presenter, ResourcePostTO post) {
        this.presenter = presenter;
        this.post = post;
    }

    @Override
    public final void onClick(View it) {
        presenter.openAuthorProfile(post);
    }
}
