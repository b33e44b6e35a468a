/*
 * Click handler that opens the action's forward URL when one is set, and otherwise shows a toast
 * saying the action is not available.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obmelin.R;
import com.obmelin.data.api.to.ActionTO;

import app.geetest.UiHelper;

public class ActionClickListener implements View.OnClickListener {
    public Context context;
    public ActionTO action;

    public ActionClickListener(Context context, ActionTO action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // A null action and an empty forward URL both go to the toast branch.
        if (this.action != null && !TextUtils.isEmpty(this.action.getForwardUrl())) {
            UiHelper.openUrl(context, "", this.action.getForwardUrl());
        } else {
            // The 0 is the value of Toast.LENGTH_SHORT, so the toast is brief.
            ToastHelper.getInstance(context).showTextRes(R.string.action_not_available, 0);
        }
    }
}
