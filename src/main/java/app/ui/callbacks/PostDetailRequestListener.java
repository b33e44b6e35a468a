/*
 * Handles the reply to a forum post request sent from the post detail screen. After the base
 * ResponseHandler runs, a successful reply posts a Dimensions(2) event on EventBus and closes the
 * screen. A failure reply shows the server's own message as a toast. Network errors show a fixed
 * request-failed toast.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.ForumPostDetailActivity;

import app.data.request.ResponseHandler;
import app.event.Dimensions;
import app.ui.ToastHelper;
import de.greenrobot.event.EventBus;

public class PostDetailRequestListener extends ResponseHandler<DGBaseTO> {
    public final ForumPostDetailActivity activity;

    public PostDetailRequestListener(ForumPostDetailActivity a, Context context) {
        super(context);
        activity = a;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        ToastHelper.getInstance(activity.context).showToast(R.string.forum_req_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(DGBaseTO response) {
        super.onResponse(response);
        // A null reply gets only the base handling and nothing else.
        if (response == null) return;
        if (response.isSuccess()) {
            EventBus.getDefault().post(new Dimensions(2));
            activity.finish();
        } else {
            ToastHelper toastHelper = ToastHelper.getInstance(activity.context);
            // The text comes straight from the reply. Any exception thrown while showing it is
            // caught, so a bad message cannot break the callback.
            String msg = response.getMsg();
            try {
                toastHelper.showToastText(msg, Toast.LENGTH_SHORT);
            } catch (Exception e) {
            }
        }
    }
}
