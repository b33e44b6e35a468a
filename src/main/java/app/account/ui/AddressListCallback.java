/*
 * Handles the reply that loads the address list for AccountAddressActivity. It always dismisses
 * the progress dialog first. On success it replaces the activity's addresses with the returned
 * list and refreshes the adapter. A null reply or a network error shows a load-failure toast, and
 * a failed reply shows the server message.
 */
package app.account.ui;

import app.ui.ToastHelper;
import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.center.AccountAddressActivity;
import com.obmelin.data.api.to.AddressTO;
import com.obmelin.data.api.to.DGBaseTO;

import java.util.List;

public class AddressListCallback implements ResponseCallback {
    public final AccountAddressActivity activity;

    public AddressListCallback(final AccountAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        this.activity.progressDialog.dismiss();
        ToastHelper.getInstance(this.activity.context).showToast(R.string.account_center_address_load_status_failure, 0);
    }

    @Override
    public void onResponse(final Object o) {
        // The unchecked cast assumes the reply was parsed as DGBaseTO<List<AddressTO>>, the shape
        // AddressListTypeToken describes.
        final DGBaseTO<List<AddressTO>> dgBaseTO = (DGBaseTO<List<AddressTO>>)o;
        this.activity.progressDialog.dismiss();
        if (dgBaseTO == null) {
            ToastHelper.getInstance(this.activity.context).showToast(R.string.account_center_address_load_status_failure, 0);
            return;
        }
        if (dgBaseTO.isSuccess()) {
            // A successful reply whose data is null leaves the current list untouched instead of
            // clearing it.
            if (dgBaseTO.getData() != null) {
                this.activity.addresses.clear();
                this.activity.addresses.addAll(dgBaseTO.getData());
                this.activity.adapter.notifyDataSetChanged();
            }
        }
        else {
            try {
                ToastHelper.getInstance(this.activity.context).showToastText(dgBaseTO.getMsg(), 0);
            } catch (Exception e) {
            }
        }
    }
}
