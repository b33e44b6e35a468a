/*
 * Turns the resource detail reply into a PayHelper result code. The code is 2000 when the resource
 * is already bought and 2001 when it is not. It is 2003 for a network error, a null reply or
 * missing data. The base ResponseHandler handles each callback first.
 */
package app.pay;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;

public class ResourceDetailListener extends ResponseHandler<DGBaseTO<ResourceDetailTO>> {

    public final PayHelper controller;

    public ResourceDetailListener(PayHelper controller, Context mContext) {
        super(mContext);
        this.controller = controller;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        controller.recordPayResult(2003, null);
    }

    @Override
    public void onResponse(DGBaseTO<ResourceDetailTO> response) {
        super.onResponse(response);
        if (response == null) {
            controller.recordPayResult(2003, null);
        } else {
            // The ResourceDetailTO from getData is assigned to a ResourceTO, so the detail type
            // must be a ResourceTO subtype.
            ResourceTO resourceTO = response.getData();
            if (resourceTO == null) {
                controller.recordPayResult(2003, null);
            } else {
                if (resourceTO.isHasBuy()) {
                    controller.recordPayResult(2000, resourceTO);
                } else {
                    controller.recordPayResult(2001, resourceTO);
                }
            }

        }
    }
}
