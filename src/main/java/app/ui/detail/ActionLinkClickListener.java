/*
 * Click handler that opens an action's URL from a resource detail view, using the context held by
 * the given ResDetailContent. Nothing happens when the action has no URL.
 */
package app.ui.detail;

import android.text.TextUtils;
import android.view.View;

import com.obmelin.data.api.to.ActionTO;
import com.obmelin.ui.widget.ResDetailContent;

import app.geetest.UiHelper;

public final class ActionLinkClickListener implements View.OnClickListener {
    public final ResDetailContent content;
    public final ActionTO action;

    public ActionLinkClickListener(final ResDetailContent content, final ActionTO action) {
        super();
        this.content = content;
        this.action = action;
    }

    @Override
    public final void onClick(final View view) {
        ResDetailContent content = this.content;
        ActionTO action = this.action;
        // TextUtils.isEmpty treats null and "" alike, so both skip opening.
        if (!TextUtils.isEmpty(action.getUrl())) {
            UiHelper.openUrl(content.context, "", action.getUrl());
        }
    }
}
