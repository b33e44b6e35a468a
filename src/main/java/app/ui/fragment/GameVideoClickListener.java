/*
 * Opens the video detail page for a tapped search result. It reads the item at the tapped position
 * from the fragment's adapter and parses the item's string id to a long for the detail opener,
 * which also receives the item itself.
 */
package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;
import app.widget.OnItemClickListener;

import com.obmelin.data.api.to.GameVideoTo;

public final class GameVideoClickListener implements OnItemClickListener {
    public final VideoSearchFragment presenter;

    public GameVideoClickListener(VideoSearchFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onItemClick(View view, int position) {
        VideoSearchFragment owner = this.presenter;
        GameVideoTo item = owner.adapter.getItem(position);
        UiHelper.openVideoDetail(owner.mContext, Long.parseLong(item.getId()), item, false);
    }
}
