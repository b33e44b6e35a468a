/*
 * Runs when an explanation dialog is dismissed. It clears the download-explain preference flag
 * first. If the resource has a compatibility problem, it shows the compatibility dialog and hands
 * it the same callback. Otherwise it warns about VPN when needed and completes the callback
 * directly.
 */
package app.download.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;

public final class ExplainDismissListener implements DialogInterface.OnDismissListener {
    public final ResourceTO resource;
    public final Context context;
    public final TaskCallback callback;

    public ExplainDismissListener(ResourceTO resource, Context context, TaskCallback callback) {
        this.resource = resource;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The flag is written false on every dismissal, before either branch, so it is cleared
        // even when the compatibility dialog follows.
        PreferenceUtil.getInstance(DiguaApp.instance).prefs
                .edit().putBoolean("KEY_DOWNLOAD_EXPLAIN", false).apply();
        if (resource.hasCompatibleProblem()) {
            AppUtils.showCompatibilityDialog(context, resource, callback);
        } else {
            if (resource.isNeedVPN()) {
                ToastHelper.getInstance(context).showToast(R.string.vpn_warn_tip, Toast.LENGTH_SHORT);
            }
            // The VPN toast is only a warning; completion proceeds whether or not it was shown.
            callback.onComplete();
        }
    }
}
