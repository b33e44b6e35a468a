/*
 * Click handler that, once UiHelper.checkSilentInstall reports done, starts install preparation
 * through AppUtils.prepareInstall with the caller's event tag, then logs an ad-aware download
 * event from the tracking map. Unlike DownloadExpandClickListener, it does not store the download
 * id on the resource and has no layout to rebind.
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
import com.obmelin.ui.widget.item.ListProgressBtn;

import java.util.Map;

public class TrackedDownloadClickListener implements View.OnClickListener {
    public final Context context;

    public final ResourceTO resourceTO;

    public final String eventTag;

    public final ListProgressBtn lbp;

    public final Map trackParams;

    public TrackedDownloadClickListener(Context context, ResourceTO resourceTO, String eventTag, ListProgressBtn lbp, Map trackParams) {
        this.context = context;
        this.resourceTO = resourceTO;
        this.eventTag = eventTag;
        this.lbp = lbp;
        this.trackParams = trackParams;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                AppUtils.prepareInstall(context, resourceTO, eventTag, new DownloadCallback() {
                    @Override
                    public void onDownloadStarted(long downloadId) {
                        // The received id is ignored, and the button shows the upgrading-download
                        // state rather than the plain downloading state.
                        lbp.bind(DownloadState.UPGRADING_DOWNLOADING, resourceTO);
                    }
                });

                // Keys "page", "position" and "isAdResource" are cast to String. A null map skips
                // logging.
                if (null != trackParams) {
                    String order1Pos = (String) trackParams.get("page");
                    String order2Pos = (String) trackParams.get("position");
                    String adTagStr = (String) trackParams.get("isAdResource");
                    boolean adTag;
                    // An empty or missing flag means not an ad. Otherwise only "true", in any
                    // letter case, gives true.
                    if (TextUtils.isEmpty(adTagStr)) {
                        adTag = false;
                    } else {
                        adTag = Boolean.valueOf((String) trackParams.get("isAdResource"));
                    }
                    EventTracker.logAdEvent("download", order1Pos, "", order2Pos, resourceTO.getId(), resourceTO.getResourceType(), adTag);
                }
            }
        });

    }

}
