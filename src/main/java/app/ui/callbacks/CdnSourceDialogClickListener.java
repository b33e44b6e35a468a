/*
 * Dialog click listener that starts a download of the package tied to a view from the chosen CDN
 * source, whichever dialog button was pressed.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.view.View;

import com.obmelin.data.api.to.CdnSourceTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.R;

/**
 * CDN源弹窗点击下载
 */
public final class CdnSourceDialogClickListener implements DialogInterface.OnClickListener {
    public final ResDetailActivity.DownloadHandler.CdnTaskCallback callback;
    public final View view;
    public final CdnSourceTO cdnSource;

    public CdnSourceDialogClickListener(ResDetailActivity.DownloadHandler.CdnTaskCallback callback,
                                        View view,
                                        CdnSourceTO cdnSource) {
        this.callback = callback;
        this.view = view;
        this.cdnSource = cdnSource;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The view must carry a PackageTO as its tag under the R.string.app_name key; the activity
        // is reached through the callback's owner.
        PackageTO pkg = (PackageTO)view.getTag(R.string.app_name);
        ResDetailActivity.startDownload(callback.owner.activity, cdnSource, pkg);
    }
}
