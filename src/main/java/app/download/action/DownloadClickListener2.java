/*
 * Once UiHelper's silent-install check calls back, this listener starts a download of a resource
 * under the given name. When the download starts, the action button moves to
 * UPGRADING_DOWNLOADING. Unlike ActionCenterClickListener, it does not store the download id on
 * the button.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ActionProgressBtn;

public class DownloadClickListener2 implements View.OnClickListener {
    public final Context context;
    public final ResourceTO resource;
    public final String name;
    public final ActionProgressBtn button;
    public final ActionTO action;

    public DownloadClickListener2(Context context, ResourceTO resource, String name, ActionProgressBtn button, ActionTO action) {
        this.context = context;
        this.resource = resource;
        this.name = name;
        this.button = button;
        this.action = action;
    }

    @Override
    public void onClick(final View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                // The name is handed to prepareInstall as given, where ActionCenterClickListener
                // passes null.
                AppUtils.prepareInstall(context, resource, name, new DownloadCallback() {
                    @Override
                    public void onDownloadStarted(long id) {
                        // The state update happens only inside onDownloadStarted, not when the
                        // click is handled, and the id it receives is not used.
                        button.updateState(DownloadState.UPGRADING_DOWNLOADING, resource, action);
                    }
                });
            }
        });
    }
}
