/*
 * Decides after login whether to open IdCardActivity or let the LoginFlow finish. Operation 1 or 2
 * together with user status -1 or 0 opens IdCardActivity for result 2000. Every other outcome,
 * including a request error or missing data, calls onLoginSuccess(null).
 */
package app.account;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.obmelin.account.IdCardActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.RealNameConfigTO;

import app.data.request.ResponseHandler;

import de.greenrobot.event.EventBus;

public class RealNameConfigCallback extends ResponseHandler<DGBaseTO<RealNameConfigTO>> {
    public final LoginFlow presenter;

    public RealNameConfigCallback(LoginFlow presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed config request does not block the login.
        presenter.onLoginSuccess(null);
    }

    @Override
    public void onResponse(DGBaseTO<RealNameConfigTO> realNameConfigTODGBaseTO) {
        super.onResponse(realNameConfigTODGBaseTO);

        if (realNameConfigTODGBaseTO != null && realNameConfigTODGBaseTO.getData() != null) {
            RealNameConfigTO userTO = realNameConfigTODGBaseTO.getData();

            if (2 == userTO.getOperation() || 1 == userTO.getOperation()) {
                if (-1 == userTO.getUserStatus() || 0 == userTO.getUserStatus()) {
                    Intent intent = new Intent(presenter.context, IdCardActivity.class);
                    // Only requestCode 2011 forwards the action and registers the presenter for
                    // EventBus events; isRegistered prevents a second registration, which EventBus
                    // rejects.
                    if (presenter.requestCode == 2011) {
                        intent.putExtra("action", presenter.requestCode);
                        if (!EventBus.getDefault().isRegistered(presenter)) {
                            EventBus.getDefault().register(presenter);
                        }
                    }
                    intent.putExtra("operation", userTO.getOperation());
                    intent.putExtra("userStatus", userTO.getUserStatus());
                    presenter.activity.startActivityForResult(intent, 2000);
                    // Returning here skips onLoginSuccess.
                    return;
                }
            }
        }

        presenter.onLoginSuccess(null);
    }
}
