/*
 * Opens the bound original entry with the host adapter's context, then logs a view event that
 * carries the entry's id.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;
import app.ui.EventTracker;

import com.obmelin.data.api.to.OriginalTO;

public final class OriginalClickListener implements View.OnClickListener {

    public final HomeAdapter host;
    public final OriginalTO original;

    public OriginalClickListener(HomeAdapter ma, OriginalTO item) {
        this.host = ma;
        this.original = item;
    }

    @Override
    public final void onClick(View view) {
        UiHelper.openOriginal(host.context, this.original);

        EventTracker.logEventRes("view", "homepage_tabs_choice", "", "originalList_原创列表", this.original.getId(), 8L);
    }

}
