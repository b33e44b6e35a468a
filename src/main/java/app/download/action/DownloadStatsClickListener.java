/*
 * Handles a tap that downloads an upgrade. After UiHelper.checkSilentInstall calls onDone, it
 * starts the flow through AppUtils.prepareInstall with the page string and logs a download stat
 * when statsParams is given. When the download starts, the button shows the upgrade-downloading
 * state.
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

public class DownloadStatsClickListener implements View.OnClickListener {
    public final Context context;
    public final ResourceTO resource;
    public final String page;
    public final ListProgressBtn progressBtn;
    public final Map statsParams;

    public DownloadStatsClickListener(Context context, ResourceTO resource, String page, ListProgressBtn progressBtn, Map statsParams) {
        this.context = context;
        this.resource = resource;
        this.page = page;
        this.progressBtn = progressBtn;
        this.statsParams = statsParams;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                AppUtils.prepareInstall(context, resource, page, new DownloadCallback(){
                    @Override
                    public void onDownloadStarted(long downloadId) {
                        // downloadId is not used, so unlike AdvDownloadClickListener the
                        // resource's download id is not updated here.
                        progressBtn.bind(DownloadState.UPGRADING_DOWNLOADING, resource);
                    }
                });
                // Runs right after prepareInstall returns, whether or not the callback has fired
                // yet. Map values must be Strings, or the casts throw.
                if (statsParams != null) {
                    String params = (String)statsParams.get("page");
                    String position = (String)statsParams.get("position");
                    // Null or empty gives false; otherwise only "true", in any letter case, gives
                    // true.
                    boolean isAd = TextUtils.isEmpty((String)statsParams.get("isAdResource"))?false:Boolean.valueOf((String)statsParams.get("isAdResource")).booleanValue();
                    EventTracker.logAdEvent("download", params, "", position, resource.getId(), resource.getResourceType(), isAd);
                }
            }
        });
    }
}
