/*
 * Handles the in-progress mission count response. After the base handler runs, it writes the count
 * onto the logged-in user, if there is one.
 */
package app.ui;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.MissionCountTO;

import app.account.AccountManager;
import app.data.request.ResponseHandler;

public class MissionCountResponseListener extends ResponseHandler<DGBaseTO<MissionCountTO>> {

    public MissionCountResponseListener(ToastManager toastManager, Context context) {
        super(context);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(DGBaseTO<MissionCountTO> response) {
        super.onResponse(response);
        MissionCountTO data;
        if (response == null) {
            data = null;
        } else {
            data = response.getData();
        }
        // A null response or missing data leaves the count at 0, so the user's count is reset
        // rather than kept; for example, a null response writes 0.
        int missionCount = 0;
        if (data != null) {
            missionCount = data.getMissionCount();
        }
        // With no logged-in user the count is dropped.
        if (AccountManager.currentUser != null) {
            AccountManager.currentUser.setMissionCount(missionCount);
        }
    }
}
