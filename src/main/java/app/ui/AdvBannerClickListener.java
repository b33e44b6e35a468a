/*
 * Handles a tap on an ad banner by taking one action in priority order. It downloads when the
 * banner is flagged for download (getIsDownload() == 1) and carries a resource with at least one
 * package. Otherwise it opens the banner's forward URL if that is non-empty, then the resource
 * page if its id is positive, and does nothing if none applies. On mobile networks the download
 * first asks for confirmation through DownloadConfirmListener and DownloadCallback, which repeat
 * the direct path's install-and-log steps. Each action that runs logs an ad event.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.data.api.to.AdvBannerTO;
import com.obmelin.data.api.to.ResourceTO;

public class AdvBannerClickListener implements View.OnClickListener {

    public final AdvBannerTO banner;
    public final Context context;
    /**
     * Sets the page label in logged events: true gives "homePage" and false gives "gameDetail".
     */
    public final boolean fromHome;
    /**
     * Passed to openForwardUrl; a null or empty value is replaced by an empty string.
     */
    public final String sourceTag;

    public AdvBannerClickListener(AdvBannerTO banner, Context context, boolean fromHome,
                                  String sourceTag) {
        this.banner = banner;
        this.context = context;
        this.fromHome = fromHome;
        this.sourceTag = sourceTag;
    }

    @Override
    public void onClick(View v) {
        if (banner.getIsDownload() == 1 && banner.getResourceTO() != null
                && banner.getResourceTO().getPackages().size() > 0) {
            final ResourceTO resource = banner.getResourceTO();
            // Only UPGRADABLE, UNDOWNLOADED and PREDOWNLOAD start anything; any other state makes
            // the tap a no-op with no event logged.
            final DownloadState state = AppUtils.getPackagesStatus(context, resource);
            if (state == DownloadState.UPGRADABLE
                    || state == DownloadState.UNDOWNLOADED
                    || state == DownloadState.PREDOWNLOAD) {
                // On a mobile network the download waits for the user to confirm in a dialog;
                // otherwise it goes straight to the silent-install check.
                if (UiHelper.isMobileNetwork(context)) {
                    UiHelper.showPermissionDialog(new DownloadConfirmListener(this, state, resource));
                }else{
                    UiHelper.checkSilentInstall(new ResultCallback() {
                        @Override
                        public void onDone() {
                            if (state == DownloadState.UPGRADABLE) {
                                // An upgrade passes the currently selected package name so the
                                // matching package is installed; other states pass null.
                                AppUtils.prepareInstall(context, resource,
                                        AppUtils.getSelectedPackageName(resource), null);
                            } else {
                                AppUtils.prepareInstall(context, resource, null, null);
                            }

                            EventTracker.logAdEvent("download", fromHome ? "homePage" : "gameDetail", "", "pop_adv", resource.getId(), resource.getResourceType(), true);
                        }
                    });
                }
            }
        } else if (!TextUtils.isEmpty(banner.getForwardUrl())) {
            UiHelper.openForwardUrl(context, TextUtils.isEmpty(sourceTag) ? "" : sourceTag, banner.getForwardUrl());
            // No resource is involved on this path, so the event is logged with zero resource id
            // and type.
            EventTracker.logAdEventWithLink("view", fromHome ? "homePage" : "gameDetail", "", "pop_adv", 0L, 0L,
                    banner.getForwardUrl(), true);
        } else if (banner.getResourceId() > 0) {
            // Reached only when the banner is not a usable download and has no forward URL.
            UiHelper.openResource(context, banner.getResourceType(), banner.getResourceId(), false, true);
            EventTracker.logAdEventWithLink("view", fromHome ? "homePage" : "gameDetail", "gameDetail", "pop_adv",
                    banner.getResourceId(), banner.getResourceType(), banner.getForwardUrl(), true);
        }
    }

    /**
     * Carries the outer listener, state and resource into the deferred download. The button is not
     * checked, so it acts for any button it is registered on.
     */
    private class DownloadConfirmListener implements DialogInterface.OnClickListener {

        private final DownloadState state;
        private final AdvBannerClickListener outer;
        private final ResourceTO resource;

        private DownloadConfirmListener(AdvBannerClickListener outer, DownloadState state, ResourceTO resource){
            this.outer = outer;
            this.state = state;
            this.resource = resource;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            UiHelper.checkSilentInstall(new DownloadCallback(this));
        }

        private class DownloadCallback implements ResultCallback{

            private final DownloadConfirmListener listener;

            public DownloadCallback(DownloadConfirmListener listener){

                this.listener = listener;
            }

            @Override
            public void onDone() {

                DownloadConfirmListener l = listener;

                // Mirrors the direct-path callback in onClick, so any change to the install
                // arguments or logging must be made in both places.
                if (l.state == DownloadState.UPGRADABLE) {
                    AppUtils.prepareInstall(l.outer.context, l.resource,
                            AppUtils.getSelectedPackageName(l.resource), null);
                } else {
                    AppUtils.prepareInstall(l.outer.context, l.resource, null, null);
                }

                EventTracker.logAdEvent("download", l.outer.fromHome ? "homePage" : "gameDetail", "", "pop_adv", l.resource.getId(), l.resource.getResourceType(), true);
            }
        }
    }
}
