/*
 * Logs a view event for the banner resource at a stored position without opening any page.
 */
package app.ui.list;

import android.view.View;

import app.util.StringUtils;
import app.ui.EventTracker;

public final class GamePictureTrackListener implements View.OnClickListener {
    public final BannerPagerAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View v) {
        // The label comes from StringUtils.buildResourceLabel started with the game_picture_
        // prefix, with the resource name appended; the resource id and type follow.
        EventTracker.logEventRes("view", "game_tabs_choice", "gameDetail", StringUtils.buildResourceLabel(v.getContext(), this.adapter.resources.get(this.position), "game_picture_").append(this.adapter.resources.get(this.position).getName()).toString(), this.adapter.resources.get(this.position).getId(), this.adapter.resources.get(this.position).getResourceType());
    }

    public GamePictureTrackListener(BannerPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
