/*
 * Handles the server reply to an IdCardActivity submission. On both paths the base handler runs
 * first, and then the loading dialog is dismissed. A failed request shows a submit-failed toast. A
 * successful reply either posts a GameItem event or sets RESULT_OK, depending on the activity's
 * action, and then finishes the activity. An unsuccessful reply shows the server's message.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.data.request.ResponseHandler;
import app.event.GameItem;
import app.ui.ToastHelper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.IdCardActivity;
import com.obmelin.data.api.to.DGBaseTO;

import de.greenrobot.event.EventBus;

public class IdCardResponseCallback extends ResponseHandler<DGBaseTO> {

    public final IdCardActivity activity;

    public IdCardResponseCallback(IdCardActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        activity.loadingDialog.dismiss();
        ToastHelper.getInstance(activity.context).showToast(R.string.submit_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(DGBaseTO dgBaseTO) {
        super.onResponse(dgBaseTO);
        activity.loadingDialog.dismiss();
        // A null body leaves the activity open, with the dialog already gone.
        if (dgBaseTO == null) {
            return;
        }

        if (dgBaseTO.isSuccess()) {
            // With action 2011 the outcome goes out as an EventBus GameItem, not as an activity
            // result.
            if (activity.action == 2011) {
                EventBus.getDefault().post(new GameItem(-1, "", "", 0));
            } else {
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        } else {
            ToastHelper toastHelper = ToastHelper.getInstance(activity.context);
            String msg = dgBaseTO.getMsg();
            // Any exception from showing the message is swallowed, so the callback still returns
            // normally.
            try {
                toastHelper.showToast(msg, Toast.LENGTH_SHORT);
            } catch (Exception e) {
            }
        }
    }
}
