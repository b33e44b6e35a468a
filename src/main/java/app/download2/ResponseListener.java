/*
 * Handler for the diagnostics upload. Both callbacks just defer to ResponseHandler, and the Object
 * overload casts to DGRespTO, so a reply of another type throws ClassCastException.
 */
package app.download2;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGRespTO;

public class ResponseListener extends ResponseHandler {
    public ResponseListener(NetworkProbe probe, Context context) {
        super(context);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
    }

    public void onResponse(DGRespTO dGRespTO) {
        super.onResponse(dGRespTO);
    }

    @Override
    public void onResponse(Object o) {
        super.onResponse((DGRespTO) o);
    }
}
