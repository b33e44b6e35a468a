/*
 * Handles a download tap on an advertised resource once UiHelper.checkSilentInstall calls onDone.
 * It starts the install through AppUtils.prepareInstall, logs a download stat when statsParams is
 * given, and rebinds the expandable layout. The download's id is stored on the resource before the
 * button shows the downloading state.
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

public class AdvDownloadClickListener implements View.OnClickListener {
    public final Context context;
    public final ResourceTO resource;
    public final ListProgressBtn progressBtn;
    public final Map statsParams;
    public final AdvExpandLayout layout;
    public final Map extras;
    public final int position;

    public AdvDownloadClickListener(Context context, ResourceTO resource, ListProgressBtn progressBtn, Map statsParams, AdvExpandLayout layout, Map extras, int position) {
        this.context = context;
        this.resource = resource;
        this.progressBtn = progressBtn;
        this.statsParams = statsParams;
        this.layout = layout;
        this.extras = extras;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                AppUtils.prepareInstall(context, resource, null, new DownloadCallback(){
                    @Override
                    public void onDownloadStarted(long downloadId) {
                        resource.setDownloadId(downloadId);
                        progressBtn.bind(DownloadState.DOWNLOADING, resource);
                    }
                });
                // Runs right after prepareInstall returns, whether or not onDownloadStarted has
                // fired yet. Map values must be Strings, or the casts throw.
                if (statsParams != null) {
                    String params = (String)statsParams.get("page");
                    String position = (String)statsParams.get("position");
                    // A null or empty flag gives false. Otherwise Boolean.valueOf is true only for
                    // "true", ignoring case, so "yes" gives false.
                    boolean isAd = TextUtils.isEmpty((String)statsParams.get("isAdResource"))?false:Boolean.valueOf((String)statsParams.get("isAdResource")).booleanValue();
                    EventTracker.logAdEvent("download", params, "", position, resource.getId(), resource.getResourceType(), isAd);
                }
                if(layout != null) {
                    // The String position above is scoped to the if block, so the position passed
                    // here is not that stats value.
                    layout.bindResource(extras, resource, position);
                }
            }
        });
    }
}
