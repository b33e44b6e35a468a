/*
 * Shows a short "request done" toast for every successful reply, whatever it contains, and does
 * nothing on error; the dialog passed to the constructor is not kept.
 */
package app.ui.detail;

import android.widget.Toast;
import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGBaseTO;
import app.data.request.ResponseCallback;
import app.ui.ToastHelper;

public class ToastResponseListener implements  ResponseCallback{

    public ToastResponseListener(GameRequestDialog gameRequestDialog){}

    @Override
    public void onResponse(Object obj) {
        // The reply must be a DGBaseTO, or the cast throws before the toast is shown.
        DGBaseTO response = (DGBaseTO)obj;
        ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.request_done, Toast.LENGTH_SHORT);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
