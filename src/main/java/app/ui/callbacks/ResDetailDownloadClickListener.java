/*
 * Opens the download choice for a resource detail page and always closes its popup. With exactly
 * one package, a source-picker dialog is shown for that package. With any other count, a list
 * dialog offers the resource itself, and its item clicks go to CdnSourceItemClickListener. Both
 * paths pass on the activity's download listener.
 */
package app.ui.callbacks;

import android.text.TextUtils;
import android.view.View;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.CdnSourceTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.ResDetailActivity;

import java.util.ArrayList;
import java.util.List;

import app.backup.task.ResourceUtil;
import app.geetest.UiHelper;
import app.ui.CdnSourceItemClickListener;
import app.ui.DownloadHelper;

public final class ResDetailDownloadClickListener implements View.OnClickListener {

    public final ResDetailActivity activity;

    public ResDetailDownloadClickListener(ResDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final ResourceDetailTO resource = activity.resource;
        final View.OnClickListener downloadListener = activity.downloadClickListener;

        if (resource != null) {
            List<PackageTO> packageList = resource.getPackages();
            if (packageList.size() == 1) {
                PackageTO pack = packageList.get(0);
                // Default CDN sources are left out of the picker list.
                List<CdnSourceTO> sourceList = DownloadHelper.excludeDefaultCdnSource(pack.getCdnSourceTOs());
                if (!TextUtils.isEmpty(pack.getBaiduDownloadUrl())) {
                    CdnSourceTO cdnBaidu = new CdnSourceTO();
                    // When the package has a Baidu URL, an extra entry with source type 100 and
                    // the Baidu label is built.
                    cdnBaidu.setSourceType(100);
                    cdnBaidu.setCdnName(activity.getString(R.string.dg_bd_url));
                    // Its URL is set and it is added only when the list has no equal entry
                    // already, so an equal source is not listed twice.
                    if (!sourceList.contains(cdnBaidu)) {
                        cdnBaidu.setDownLoadUrl(pack.getBaiduDownloadUrl());
                        sourceList.add(cdnBaidu);
                    }
                }
                DownloadHelper.showCdnSourceDialog(activity, R.string.select_download_source,
                        false, sourceList, pack, downloadListener, DownloadHelper.getFirstQqServer(resource));
            } else {
                String title = DiguaApp.instance.getString(R.string.want_download_option);
                CdnSourceItemClickListener optionClickListener = new CdnSourceItemClickListener(resource,
                        activity, R.string.select_download_source, false, downloadListener);
                ArrayList<ResourceTO> options = new ArrayList<>();
                options.add(resource);
                UiHelper.showResourceListDialog(activity, title, optionClickListener, ResourceUtil.toResources(options));
            }
        }
        // The popup is dismissed even when the resource is null and nothing else happens.
        activity.popupWindow.dismiss();
    }
}
