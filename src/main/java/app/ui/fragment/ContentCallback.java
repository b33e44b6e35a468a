/*
 * Reacts when a tag is chosen in the detail panel. It first makes the owning fragment's
 * other-games list container visible, then asks that fragment to load games for the chosen tag
 * string.
 */
package app.ui.fragment;

import android.view.View;
import app.ui.detail.ResDetailPanel.OnTagSelectedListener;

public final class ContentCallback implements OnTagSelectedListener {
    public final ResDetailFragment mOwner;

    @Override
    public final void onSelected(String str) {
        ResDetailFragment owner = mOwner;
        owner.content.getResOtherGameContent().listContainer.setVisibility(View.VISIBLE);
        owner.loadCategoryGames(str);
    }

    public ContentCallback(ResDetailFragment owner) {
        mOwner = owner;
    }
}
