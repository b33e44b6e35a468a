package app.ui.callbacks;

import android.view.View;

import app.ui.fragment.GameForumFragment;

import com.obmelin.ui.ResDetailActivity;

/**
 * The detail page's floating button, shown on the forum tab only (ResDetailPageChangeListener):
 * opens the forum tab's post editor.
 */
public final class ResDetailTabClickListener implements View.OnClickListener {
    public final ResDetailActivity activity;

    public ResDetailTabClickListener(ResDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.pagerAdapter.getFragment(activity.forumTab) instanceof GameForumFragment) {
            ((GameForumFragment) activity.pagerAdapter.getFragment(activity.forumTab)).openPublishPage();
        }
    }
}
