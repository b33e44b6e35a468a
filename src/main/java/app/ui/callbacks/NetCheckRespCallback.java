/*
 * Reports the outcome of the network-check upload to the activity, always as message 4. A network
 * error toasts the error text and sends no PopupInfo, while a reply sends one with the finish or
 * failed texts.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.NetCheckActivity;

import app.data.request.ResponseHandler;
import app.network.PopupInfo;
import app.ui.ToastHelper;

public class NetCheckRespCallback extends ResponseHandler<DGRespTO> {

    public final NetCheckActivity activity;

    public NetCheckRespCallback(NetCheckActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        super.onErrorResponse(error);
        ToastHelper toastHelper = ToastHelper.getInstance(activity.getApplicationContext());
        // VolleyError.toString includes the exception class name, so the toast shows that name
        // along with any message.
        String message = error.toString();
        try {
            toastHelper.showToastText(message, Toast.LENGTH_SHORT);
        } catch (Exception ignored) {
        }
        // The null payload separates this path from a reply, which always carries a PopupInfo.
        activity.postCheckMessage(4, null);
    }

    @Override
    public void onResponse(DGRespTO response) {
        super.onResponse(response);
        PopupInfo popupInfo = new PopupInfo();
        // A null response takes the failed texts.
        if (response != null && response.isSuccess()) {
            // visible is false in both branches; only the button and content texts differ.
            popupInfo.visible = false;
            popupInfo.btnText = activity.getResources().getString(R.string.upload_finish_btn_text);
            popupInfo.contentText = activity.getResources().getString(R.string.upload_finish_text);
        } else {
            popupInfo.visible = false;
            popupInfo.btnText = activity.getResources().getString(R.string.upload_failed_btn_text);
            popupInfo.contentText = activity.getResources().getString(R.string.upload_failed_text);
        }
        activity.postCheckMessage(4, popupInfo);
    }
}
