/*
 * Confirms the install dialog: a tap starts the install through AppUtils.startInstall with the
 * stored resource, page, callback and list, then dismisses the dialog.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.ui.detail.InfoDialogFragment;
import app.ui.AppUtils;

import com.obmelin.data.api.to.ResourceTO;

import java.util.List;

public final class ConfirmClickListener implements View.OnClickListener {
    public ConfirmClickListener(Context context, ResourceTO resourceTO, String page, DownloadCallback callback, List list, InfoDialogFragment dialog) {
        this.context = context;
        this.resourceTO = resourceTO;
        // The page argument is kept as extra and passed on as startInstall's third argument.
        this.extra = page;
        this.callback = callback;
        this.params = list;
        this.dialog = dialog;
    }

    public final Context context;
    public final ResourceTO resourceTO;
    public final String extra;
    public final DownloadCallback callback;
    public final List params;
    public final InfoDialogFragment dialog;

    @Override
    public final void onClick(View view) {
        // The install is started first; the dialog is only dismissed after startInstall returns.
        AppUtils.startInstall(this.context, resourceTO, extra, this.callback, this.params);
        dialog.dismiss();
    }
}
