/*
 * Click handler for a list item's download button. After UiHelper.checkSilentInstall reports done,
 * it starts install preparation through AppUtils.prepareInstall with a null event tag, logs an
 * ad-aware download event from the tracking map, and rebinds an expandable layout. When the
 * download starts, the inner callback stores the new download id on the resource and redraws the
 * button as downloading.
 */
package app.download.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.ui.EventTracker;
import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.AdvExpandLayout;
import com.obmelin.ui.widget.item.ListProgressBtn;

import java.util.Map;

public class DownloadExpandClickListener implements View.OnClickListener {
    public final Context ctx;

    public final ResourceTO resourceTO;

    public final ListProgressBtn lbp;

    public final Map trackParams;

    public final AdvExpandLayout advExpandLayout;

    public final Map layoutExtras;

    public final int pos;

    public DownloadExpandClickListener(Context ctx, ResourceTO resourceTO, ListProgressBtn lbp, Map trackParams, AdvExpandLayout advExpandLayout, Map layoutExtras, int pos) {
        this.ctx = ctx;
        this.resourceTO = resourceTO;
        this.lbp = lbp;
        this.trackParams = trackParams;
        this.advExpandLayout = advExpandLayout;
        this.layoutExtras = layoutExtras;
        this.pos = pos;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                AppUtils.prepareInstall(ctx, resourceTO, null, new DownloadCallback() {
                    @Override
                    public void onDownloadStarted(long downloadId) {
                        // The id is set before bind, so bind receives a resource that already
                        // carries the new download id.
                        resourceTO.setDownloadId(downloadId);
                        lbp.bind(DownloadState.DOWNLOADING, resourceTO);
                    }
                });

                // Tracking keys are "page", "position" and "isAdResource". Each is cast to String,
                // so a value of another type fails the cast. A null map skips logging entirely.
                if (null != trackParams) {
                    String order1Pos = (String) trackParams.get("page");
                    String order2Pos = (String) trackParams.get("position");
                    String adTagStr = (String) trackParams.get("isAdResource");
                    boolean adTag;
                    // A missing or empty "isAdResource" counts as not an ad. Otherwise
                    // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives
                    // true and "yes" gives false.
                    if (TextUtils.isEmpty(adTagStr)) {
                        adTag = false;
                    } else {
                        adTag = Boolean.valueOf((String) trackParams.get("isAdResource"));
                    }
                    EventTracker.logAdEvent("download", order1Pos, "", order2Pos, resourceTO.getId(), resourceTO.getResourceType(), adTag);
                }

                // Rebinding runs right after prepareInstall returns, not when the download-start
                // callback fires, and it is skipped when no layout was given.
                if (null != advExpandLayout) {
                    advExpandLayout.bindResource(layoutExtras, resourceTO, pos);
                }
            }
        });

    }

}
