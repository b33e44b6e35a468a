/*
 * Handles the reply to a feedback submission. Both paths run the ResponseHandler base logic first,
 * then stop if the activity is destroyed. Otherwise they toast through the application instance
 * and restore the submit button. Only on success is the screen closed.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.FeedbackActivity;
import com.obmelin.ui.widget.FeedbackLayout;

import app.data.request.ResponseHandler;
import app.ui.ToastHelper;

/**
 * 反馈回调
 */
public class FeedbackCallback extends ResponseHandler<DGRespTO> {
    public final FeedbackActivity activity;

    public FeedbackCallback(final FeedbackActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        super.onErrorResponse(error);
        // After destruction the activity's views must not be touched, so nothing more is done.
        if (activity.hasDestroyed()) return;

        ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.submit_feedback_failed, Toast.LENGTH_SHORT);

        FeedbackLayout feedbackLayout = activity.feedbackLayout;
        // The button is re-enabled and its background restored so the user can submit again.
        feedbackLayout.submitButton.setEnabled(true);
        feedbackLayout.submitButton.setBackgroundResource(R.drawable.feedback_submit_bg);

    }

    @Override
    public void onResponse(final DGRespTO response) {
        super.onResponse(response);
        if (activity.hasDestroyed()) return;

        ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.submit_feedback_success, Toast.LENGTH_SHORT);

        FeedbackLayout feedbackLayout = activity.feedbackLayout;
        feedbackLayout.submitButton.setEnabled(true);
        feedbackLayout.submitButton.setBackgroundResource(R.drawable.feedback_submit_bg);

        // On success the screen is closed the same way the back key would close it.
        activity.onBackPressed();
    }
}
