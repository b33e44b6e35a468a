/*
 * Handles the real-name configuration reply for AccountSettingActivity. When data is present, it
 * copies the user status into the activity's idCardStatus and calls updateIdCardStatus. A null
 * reply, null data or a network error leaves the activity unchanged.
 */
package app.account.ui;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.account.center.AccountSettingActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.RealNameConfigTO;

public class RealNameConfigCallback extends ResponseHandler<DGBaseTO<RealNameConfigTO>> {
    public final AccountSettingActivity activity;

    public RealNameConfigCallback(final AccountSettingActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(final DGBaseTO<RealNameConfigTO> dgBaseTO) {
        super.onResponse(dgBaseTO);
        if (dgBaseTO != null && dgBaseTO.getData() != null) {
            final RealNameConfigTO realNameConfigTO = dgBaseTO.getData();
            // The field is set before updateIdCardStatus is called, so the update sees the new
            // status.
            this.activity.idCardStatus = realNameConfigTO.getUserStatus();
            this.activity.updateIdCardStatus();
        }
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
    }
}
