/*
 * Opens the resource detail screen for a tapped game notice. The clicked position is looked up in
 * the owner's list adapter, and when the item there is a notice, that notice's resource type and
 * id are boxed and passed to the detail opener.
 */
package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;
import app.widget.OnItemClickListener;

import com.obmelin.data.api.to.GameNoticeTO;
import com.obmelin.design.DesignRefreshListLayout;

public final class GameNoticeClickListener implements OnItemClickListener {
    public final GameNoticeFragment owner;

    @Override
    public final void onItemClick(View view, int i) {
        DesignRefreshListLayout designRefreshListLayout = owner.listLayout;
        // Clicks that arrive before the list or its adapter exist are ignored.
        if (designRefreshListLayout == null || designRefreshListLayout.getAdapter() == null) {
            return;
        }
        Object item = designRefreshListLayout.getAdapter().getItem(i);
        if (item instanceof GameNoticeTO) {
            UiHelper.openResourceDetail(owner.getActivity(), Long.valueOf(((GameNoticeTO) item).getResourceType()), Long.valueOf(((GameNoticeTO) item).getResourceId()));
        }
    }

    public GameNoticeClickListener(GameNoticeFragment gameNoticeFragment) {
        owner = gameNoticeFragment;
    }
}
