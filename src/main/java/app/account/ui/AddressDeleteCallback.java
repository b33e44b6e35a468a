/*
 * Handles the reply to a delete-address request. It closes the activity's progress dialog on both
 * success and network error. On success it drops the deleted address from the activity's list and
 * refreshes the adapter; on failure it toasts the server message. AddressDeleteClickListener
 * creates it with the address being deleted.
 */
package app.account.ui;

import android.content.Context;

import app.ui.ToastHelper;
import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.account.center.AccountAddressActivity;
import com.obmelin.data.api.to.AddressTO;
import com.obmelin.data.api.to.DGBaseTO;

public class AddressDeleteCallback extends ResponseHandler<DGBaseTO> {

    public final AccountAddressActivity activity;
    public final AddressTO address;

    public AddressDeleteCallback(final AccountAddressActivity activity, final Context context, final AddressTO addressTO) {
        super(context);
        this.activity = activity;
        this.address = addressTO;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        this.activity.progressDialog.dismiss();
    }

    @Override
    public void onResponse(final DGBaseTO dgBaseTO) {
        super.onResponse(dgBaseTO);
        this.activity.progressDialog.dismiss();
        if (dgBaseTO != null) {
            if (dgBaseTO.isSuccess()) {
                // The address is removed only if it is still in the list and an adapter exists;
                // otherwise nothing is refreshed.
                if (this.activity.adapter != null && this.activity.addresses.contains(this.address)) {
                    this.activity.addresses.remove(this.address);
                    this.activity.adapter.notifyDataSetChanged();
                }
            } else {
                // An exception thrown while showing the server message is swallowed here.
                try {
                    ToastHelper.getInstance(this.activity.context).showToastText(dgBaseTO.getMsg(), 0);
                } catch (Exception e) {
                }
            }
        }
    }
}
