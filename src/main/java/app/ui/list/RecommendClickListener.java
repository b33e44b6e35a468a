/*
 * Opens the detail page of a recommended resource by its type and id, then logs a "view" event
 * with fixed home-tab labels and the same id and type. The log call runs right after navigation is
 * requested, within the same click.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;
import app.ui.EventTracker;

import com.obmelin.data.api.to.OriginalRecommendTo;

public final class RecommendClickListener implements View.OnClickListener {
    public final Context context;
    public final OriginalRecommendTo recommend;

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        OriginalRecommendTo recommendTo = this.recommend;
        UiHelper.openResourceDetail(context, recommendTo.getResType(), recommendTo.getResId());
        EventTracker.logEventRes("view", "homepage_tabs_choice", "gameDetail", "gameRecommend_内评团", recommendTo.getResId(), recommendTo.getResType());
    }

    public RecommendClickListener(Context context, OriginalRecommendTo originalRecommendTo) {
        this.context = context;
        this.recommend = originalRecommendTo;
    }
}
