/*
 * Opens an original item's page from a home list row through UiHelper, then logs a view event that
 * carries the item's id with a fixed resource type of 8.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.OriginalTO;

import app.geetest.UiHelper;
import app.list.PageAdapter;
import app.ui.EventTracker;

public final class OriginalClickListener2 implements View.OnClickListener {
    public final HomeAdapter adapter;
    public final OriginalTO original;

    public OriginalClickListener2(HomeAdapter adapter, OriginalTO originalTO) {
        this.adapter = adapter;
        this.original = originalTO;
    }

    @Override
    public final void onClick(View view) {
        PageAdapter pageAdapter = adapter;
        OriginalTO originalTO = original;
        UiHelper.openOriginal(pageAdapter.context, originalTO);
        EventTracker.logEvent("view", "homepage_tabs_choice", "", "originalList_原创列表", originalTO.getId(), 8L);
    }
}
