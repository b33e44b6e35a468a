/*
 * Click listener for a recommended item that opens its resource through UiHelper.openResource,
 * using the resource type, id and the adapter's context.
 */
package app.ui.callbacks;

import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.data.api.to.OriginalRecommendTo;
import com.obmelin.ui.RecommendInfoActivity;

public final class RecommendItemClickListener implements View.OnClickListener {
    public final RecommendInfoActivity.RecommendAdapter host;
    public final OriginalRecommendTo recommend;

    public RecommendItemClickListener(RecommendInfoActivity.RecommendAdapter host,
                                      OriginalRecommendTo recommend) {
        this.host = host;
        this.recommend = recommend;
    }

    @Override
    public final void onClick(View v) {
        // The recommend entry fixed at construction decides what opens, whatever view was clicked.
        UiHelper.openResource(host.context, recommend.getResType(), recommend.getResId());
    }
}
