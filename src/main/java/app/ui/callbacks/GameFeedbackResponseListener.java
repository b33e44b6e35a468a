/*
 * Reports the result of a game feedback submission. On success it closes the feedback screen and
 * then shows a success toast. A failure reply shows the failure toast. Network errors show the
 * same failure string through the toast helper built from the application instance rather than the
 * activity.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.GameFeedBackActivity;

import app.data.request.ResponseCallback;
import app.ui.ToastHelper;

public class GameFeedbackResponseListener implements ResponseCallback {
    public final GameFeedBackActivity activity;

    public GameFeedbackResponseListener(GameFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.game_feedback_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(Object response) {
        DGRespTO respTO = (DGRespTO) response;
        if (respTO.isSuccess()) {
            // finish() is called before the toast, and the toast helper is then obtained from the
            // activity's context field.
            this.activity.finish();
            ToastHelper toastHelper = ToastHelper.getInstance(this.activity.context);
            String text = this.activity.getResources().getString(R.string.feedback_success_msg);
            // Exceptions from showing the toast are caught and dropped, so a toast failure cannot
            // escape the callback after the screen has been finished.
            try {
                toastHelper.showToastText(text, Toast.LENGTH_SHORT);
            } catch (Exception e) {
            }
        } else {
            ToastHelper toastHelper = ToastHelper.getInstance(this.activity.context);
            String text = this.activity.getResources().getString(R.string.game_feedback_failed);
            // As in the success branch, any exception from the toast is swallowed.
            try {
                toastHelper.showToastText(text, Toast.LENGTH_SHORT);
            } catch (Exception e) {
            }
        }
    }
}
