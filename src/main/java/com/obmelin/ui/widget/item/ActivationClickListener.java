/*
 * Gates a button click behind an activation request when the resource needs activation and is
 * still undownloaded; in every other case the wrapped listener runs directly.
 */
package com.obmelin.ui.widget.item;

import android.view.View;

import app.download.model.DownloadState;
import app.item.action.ActionDialogConfirmListener;
import app.item.action.ActionDialogOpenListener;
import app.geetest.UiHelper;

import com.obmelin.data.api.to.ResourceTO;

public class ActivationClickListener implements View.OnClickListener {
    /**
     * These fields are public final, and the instance itself is handed to the dialog listeners, so
     * they see the resource, state and listener captured at construction.
     */
    public final ResourceTO resourceTO;
    public final DownloadState downloadState;
    public final View.OnClickListener listener;

    public ActivationClickListener(ActionProgressBtn btn, ResourceTO to, DownloadState downloadState, View.OnClickListener listener) {
        this.resourceTO = to;
        this.downloadState = downloadState;
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        int itemType = resourceTO.getActivationItem();
        // 0: no activation needed; 1: the click goes on after the dialog is shown
        if (itemType == 0 || DownloadState.UNDOWNLOADED != downloadState) {
            this.listener.onClick(v);
        } else {
            if (itemType == 1) {
                ActionDialogOpenListener positiveLis = new ActionDialogOpenListener(this);
                UiHelper.requestActivation(resourceTO.getName(), itemType, positiveLis);
                this.listener.onClick(v);
            } else {
                ActionDialogConfirmListener positiveLis = new ActionDialogConfirmListener(this, v);
                UiHelper.requestActivation(resourceTO.getName(), itemType, positiveLis);
            }
        }
    }


}
