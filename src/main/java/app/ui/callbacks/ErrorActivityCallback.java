/*
 * Handles the reply to an error report sent from the error screen. It shows a failure or success
 * toast. Both branches then pass an empty string to ErrorActivity.writeErrorLog, so the outcome of
 * the report does not change what is written.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.ErrorActivity;

import app.data.request.ResponseCallback;

/**
 * 错误Activity回调
 */
public class ErrorActivityCallback implements ResponseCallback {
    public final ErrorActivity activity;

    public ErrorActivityCallback(final ErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        Toast.makeText(activity, activity.getString(R.string.diagram_report_fail), Toast.LENGTH_SHORT).show();
        ErrorActivity.writeErrorLog("");
    }

    @Override
    public void onResponse(final Object response) {
        final DGRespTO respTO = (DGRespTO) response;
        Toast.makeText(activity, activity.getString(R.string.diagram_report_success), Toast.LENGTH_SHORT).show();
        ErrorActivity.writeErrorLog("");
    }
}
