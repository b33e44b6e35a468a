/*
 * Opens the download-source chooser for the tapped package, offering every source except the
 * user's default plus an optional extra entry. The tapped position indexes resource.getPackages()
 * directly, so the adapter must list the packages in that same order.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.data.api.to.CdnSourceTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;

import java.util.List;

public class CdnSourceItemClickListener implements AdapterView.OnItemClickListener {
    public final ResourceDetailTO resource;
    public final Context context;
    public final int titleRes;
    public final boolean showSourceIcon;
    public final View.OnClickListener listener;

    public CdnSourceItemClickListener(ResourceDetailTO resource, Context context, int titleRes, boolean showSourceIcon, View.OnClickListener listener) {
        this.resource = resource;
        this.context = context;
        this.titleRes = titleRes;
        this.showSourceIcon = showSourceIcon;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PackageTO pkg = resource.getPackages().get(position);
        List<CdnSourceTO> cdnSourceTOs = DownloadHelper.excludeDefaultCdnSource(pkg.getCdnSourceTOs());
        // If nothing is left after the default is removed and getBaiduDownloadUrl is empty, only a
        // toast is shown; for example, this happens for a package whose only source has the
        // default type.
        if (cdnSourceTOs.size() <= 0 && TextUtils.isEmpty(pkg.getBaiduDownloadUrl())) {
            ToastHelper.getInstance(context).showToast(R.string.cdn_source_switched, Toast.LENGTH_SHORT);
            return;
        }
        // The extra entry gets source type 100 and a name from resources. contains() relies on
        // CdnSourceTO's equals, and the URL is set and the entry added only when no equal entry is
        // already listed.
        if (!TextUtils.isEmpty(pkg.getBaiduDownloadUrl())) {
            CdnSourceTO baiduSource = new CdnSourceTO();
            baiduSource.setSourceType(100);
            baiduSource.setCdnName(context.getString(R.string.cdn_source_baidu));
            if (!cdnSourceTOs.contains(baiduSource)) {
                baiduSource.setDownLoadUrl(pkg.getBaiduDownloadUrl());
                cdnSourceTOs.add(baiduSource);
            }
        }
        // The resource's first QQ server, or null, is passed so the dialog can add a contact row.
        DownloadHelper.showCdnSourceDialog(context, titleRes,
                showSourceIcon, cdnSourceTOs, pkg,
                listener, DownloadHelper.getFirstQqServer(resource));
    }
}
