/*
 * Handles an install tap for an already downloaded package. After UiHelper.checkSilentInstall
 * calls onDone, it shows the installing state, locates the cached file for this download and
 * passes its path to ApkRecordDao.refreshNotification.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.data.ApkRecordDao;
import app.download.model.DownloadState;
import app.ui.FileUtil;
import app.ui.ResultCallback;
import app.geetest.UiHelper;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import java.io.File;

public class DownloadInstallListener implements View.OnClickListener {
    public final PackageTO pkg;
    public final ListProgressBtn progressBtn;
    public final ResourceTO resource;
    public final Context context;
    /**
     * Boxed Long, passed unchanged to FileUtil.getCachedFile.
     */
    public final Long downloadId;

    public DownloadInstallListener(PackageTO pkg, final ListProgressBtn progressBtn, ResourceTO resource, Context context, Long downloadId) {
        this.pkg = pkg;
        this.progressBtn = progressBtn;
        this.context = context;
        this.downloadId = downloadId;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                // With a null pkg nothing happens after the check, and the button is left as it
                // was.
                if(pkg != null){
                    DownloadState state = DownloadState.INSTALLING;
                    // The button switches to installing before the file lookup, so it already
                    // shows that state if a later step throws.
                    progressBtn.bind(state, resource);
                    File cachedFile = FileUtil.getCachedFile(context,
                            pkg.getDownloadUrl(), downloadId, resource.getId(),
                            pkg.getId(), pkg.getPackageName(), pkg.getExtension());

                    ApkRecordDao.refreshNotification(context, cachedFile.getPath());
                }
            }
        });
    }
}
