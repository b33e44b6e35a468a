/*
 * After UiHelper's silent-install check calls back, this listener starts preparing a resource's
 * install. Once the download starts, it sets the list button's status to UPGRADING_DOWNLOADING. It
 * drives a ListProgressBtn through setBtnStatus, where the action-button listeners call
 * updateState.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public class DownloadStatusClickListener implements View.OnClickListener {
    public final Context context;
    public final ResourceTO resource;
    public final ListProgressBtn button;

    public DownloadStatusClickListener(Context context, ResourceTO resource, ListProgressBtn button) {
        this.context = context;
        this.resource = resource;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                AppUtils.prepareInstall(context, resource, null, new DownloadCallback() {
                    @Override
                    public void onDownloadStarted(long id) {
                        // The download id passed in is not used; only the button status changes.
                        button.setBtnStatus(DownloadState.UPGRADING_DOWNLOADING);
                    }
                });
            }
        });
    }
}
