/*
 * Opens the detail page of one banner resource and logs a view event for it; the resource is
 * looked up by position in the adapter's list when the click happens.
 */
package app.ui.list;

import android.view.View;
import android.widget.FrameLayout;

import app.geetest.UiHelper;
import app.ui.EventTracker;

import com.obmelin.ui.widget.item.ResListItem;

public final class GamePictureClickListener implements View.OnClickListener {
    public final BannerPagerAdapter adapter;
    public final ResListItem itemView;
    public final int position;

    @Override
    public final void onClick(View v) {
        FrameLayout view = this.itemView;
        // The detail page is started from the held item view's context; the logged label joins the
        // game_picture_ prefix with the resource name.
        long resType = this.adapter.resources.get(this.position).getResourceType();
        UiHelper.openResourceDetail(view.getContext(), resType, this.adapter.resources.get(this.position).getId());
        EventTracker.logEventRes("view",
                "game_tabs_choice",
                "gameDetail",
                "game_picture_" + this.adapter.resources.get(this.position).getName(),
                this.adapter.resources.get(this.position).getId(), this.adapter.resources.get(this.position).getResourceType());

    }

    public GamePictureClickListener(BannerPagerAdapter adapter, ResListItem itemView, int position) {
        this.adapter = adapter;
        this.itemView = itemView;
        this.position = position;
    }
}
