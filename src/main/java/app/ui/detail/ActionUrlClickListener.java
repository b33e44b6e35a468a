/*
 * Click handler that opens an ActionTO's URL through UiHelper with an empty title, using the
 * context held by a ResDetailContent.
 */
package app.ui.detail;

import android.text.TextUtils;
import android.view.View;

import com.obmelin.data.api.to.ActionTO;
import com.obmelin.ui.widget.ResDetailContent;

import app.geetest.UiHelper;

public final class ActionUrlClickListener implements View.OnClickListener {
    public final ResDetailContent detailView;
    public final ActionTO action;

    public ActionUrlClickListener(ResDetailContent detailView, ActionTO action) {
        this.detailView = detailView;
        this.action = action;
    }

    public final void onClick(View view) {
        ResDetailContent detailContent = detailView;
        ActionTO actionTO = action;
        // An empty or null URL makes the click a no-op, because TextUtils.isEmpty treats both
        // alike, so no page is opened with a blank address.
        if (!TextUtils.isEmpty(actionTO.getUrl())) {
            UiHelper.openUrl(detailContent.context, "", actionTO.getUrl());
        }
    }
}
