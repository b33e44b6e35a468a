/*
 * Response handler for a device report request that records the outcome in preferences and shows a
 * toast. Each callback runs the base handler first and then writes the HAS_REPORTED flag into the
 * preferences reached through the content view's context. The flag is set to false on error and to
 * true on success.
 */
package app.item.action;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.widget.item.ReportDeviceContent;

import com.android.volley.VolleyError;

import app.util.StringUtils;
import app.data.request.ResponseHandler;
import app.ui.PreferenceUtil;

public class ReportDeviceCallback extends ResponseHandler<DGRespTO> {
    public final ReportDeviceContent content;

    /**
     * The content view is kept only so its context can reach the preferences.
     */
    public ReportDeviceCallback(ReportDeviceContent content, Context context) {
        super(context);
        this.content = content;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        StringUtils.putBoolean(PreferenceUtil.getInstance(content.getContext()).prefs, "HAS_REPORTED", false);
        // The toast is built from the application instance rather than from the content view's
        // context.
        Application app = DiguaApp.instance;
        Toast.makeText(app, app.getString(R.string.report_device_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(DGRespTO response) {
        super.onResponse(response);
        StringUtils.putBoolean(PreferenceUtil.getInstance(content.getContext()).prefs, "HAS_REPORTED", true);
        Application app = DiguaApp.instance;
        Toast.makeText(app, app.getString(R.string.report_device_done), Toast.LENGTH_SHORT).show();
    }
}
