package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.CaptureActivity;
import com.obmelin.ui.widget.ScanResultView;

import app.data.request.ResponseHandler;
import app.geetest.UiHelper;

/**
 * Fills the scan result dialog with the resource a scanned code names; its positive button opens
 * the resource's detail page.
 */
public class CaptureResourceCallback extends ResponseHandler<DGBaseTO<ResourceTO>> {
    public final CaptureActivity activity;

    public CaptureResourceCallback(CaptureActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (activity.scanResultView != null) {
            activity.scanResultView.showError(error);
        }
    }

    @Override
    public void onResponse(DGBaseTO<ResourceTO> response) {
        super.onResponse(response);
        ScanResultView view = activity.scanResultView;
        if (view == null) {
            return;
        }
        final ResourceTO resource = response == null ? null : response.getData();
        if (resource == null) {
            view.showError(null);
            return;
        }
        view.loadingView.setVisibility(View.GONE);
        view.errorText.setVisibility(View.GONE);
        view.extraView.setVisibility(View.VISIBLE);
        view.setTitle(resource.getName());
        view.setCategoryName(resource.getCategoryName());
        if (resource.getPackages() != null && !resource.getPackages().isEmpty()) {
            view.setFileSize(resource.getPackages().get(0).getFileSize());
        }
        UiHelper.loadImage(activity, view.getIcon(), resource.getIconUrl());
        view.setPositiveBtnText(activity.getString(R.string.act_open));
        view.setPositiveBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.openResourceDetail(activity, resource);
                activity.finish();
            }
        });
    }
}
