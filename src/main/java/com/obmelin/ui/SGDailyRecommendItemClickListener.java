/*
 * Opens the first resource of a tapped daily recommendation row from the activity's list. Rapid
 * repeat taps are dropped, and rows with a null or empty resource list do nothing.
 */
package com.obmelin.ui;

import android.view.View;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.SGDailyRecommendTO;
import com.obmelin.util.Navigator;
import app.ui.AppUtils;
import app.widget.OnItemClickListener;

final class SGDailyRecommendItemClickListener implements OnItemClickListener
{
    final SGDailyRecommendListActivity activity;

    SGDailyRecommendItemClickListener(SGDailyRecommendListActivity activity){
        this.activity = activity;
    }

    @Override public final void onItemClick(View view, int position) {
        if (AppUtils.isFastClick()) {
            return;
        }
        // The click position is used directly as an index into the adapter's items.
        SGDailyRecommendTO to = activity.adapter.items.get(position);
        if (to != null && to.getResourceTO() != null && to.getResourceTO().size() > 0) {
            ResourceTO resource = to.getResourceTO().get(0);
            if (resource != null) {
                Navigator.openResource(activity, resource);
            }
        }
    }
}
