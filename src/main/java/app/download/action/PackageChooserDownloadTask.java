/*
 * Task callback that, on completion, passes a listener and a one-resource list to
 * UiHelper.showResourceListDialog, titled with the download string. When an entry is clicked, it
 * creates an APK download task for the package at that position. The chosen package's URL and
 * patch id fall back to alternate fields when empty, and the caller's optional DownloadCallback
 * receives the new download id. Cancelling does nothing.
 */
package app.download.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.backup.task.ResourceUtil;
import app.download2.DownloadTaskManager;
import app.download.model2.DownloadInfo;
import app.geetest.UiHelper;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

import java.util.ArrayList;
import java.util.List;

public class PackageChooserDownloadTask implements TaskCallback {
    public final List packages;

    public final ResourceTO resourceTO;

    public final Context ctx;

    public final String eventTag;

    public final DownloadCallback callback;

    public PackageChooserDownloadTask(List packages, ResourceTO resourceTO, Context ctx, String eventTag, DownloadCallback callback) {
        this.packages = packages;
        this.resourceTO = resourceTO;
        this.ctx = ctx;
        this.eventTag = eventTag;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        // The title is read from the application instance's resources, not from ctx.
        String downloadString = DiguaApp.instance.getString(R.string.common_text_download);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, final long id) {
                // The clicked position indexes packages directly, so position 0 picks the first
                // package and an index outside packages throws.
                PackageTO packageTO = (PackageTO) packages.get(pos);
                // TextUtils.isEmpty treats both null and "" as empty, so either one switches to
                // getBaiduDownloadUrl.
                String downloadUrl = TextUtils.isEmpty(packageTO.getDownloadUrl()) ? packageTO.getBaiduDownloadUrl() : packageTO.getDownloadUrl();
                // The same fallback applies to the patch id: an empty extension uses
                // getOtherExtension instead.
                String patchId = TextUtils.isEmpty(packageTO.getExtension()) ? packageTO.getOtherExtension() : packageTO.getExtension();
                Long appType = resourceTO.getResourceType();

                // The argument order matches the call in StartDownloadTask: name, icon and type
                // come from the resource, and everything else comes from the chosen package.
                DownloadInfo localInfo = DownloadTaskManager.getInstance(ctx).createApkTask(
                        downloadUrl,
                        packageTO.getHttpsDownloadUrl(),
                        appType,
                        resourceTO.getId(),
                        packageTO.getId(),
                        resourceTO.getName(),
                        resourceTO.getIconUrl(),
                        packageTO.getPackageName(),
                        packageTO.getVersionName(),
                        packageTO.getVersionCode(),
                        eventTag,
                        false,
                        patchId,
                        packageTO.getFileSize(),
                        packageTO.getDownloadBackupUrl(),
                        packageTO.getHttpsBackupDownloadUrl());
                // A null result or a null callback skips notification, so the caller's button
                // keeps its previous state.
                if (null != callback && null != localInfo) {
                    callback.onDownloadStarted(localInfo.downloadId);
                }

            }
        };
        // The dialog content is built from a one-element list holding resourceTO, converted by
        // ResourceUtil.toResources.
        ArrayList<ResourceTO> resourceTOs = new ArrayList<ResourceTO>();
        resourceTOs.add(resourceTO);
        UiHelper.showResourceListDialog(ctx, downloadString, listener, ResourceUtil.toResources(resourceTOs));
    }

    /**
     * Nothing is created before onComplete, so cancelling needs no cleanup.
     */
    @Override
    public void onCancel() {

    }
}
