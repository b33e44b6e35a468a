package app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.obmelin.R;
import com.obmelin.account.center.AccountAddressAddActivity;
import com.obmelin.data.api.to.AddressTO;
import com.obmelin.data.api.to.DGBaseTO;

import java.util.Map;

/**
 * Saves the address being added or edited; on success the saved address goes back to the list
 * screen under "key".
 */
public class AddressSaveClickListener implements View.OnClickListener {

    public final AccountAddressAddActivity activity;

    public AddressSaveClickListener(AccountAddressAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = activity.nameInput.getText().toString().trim();
        String phone = activity.phoneInput.getText().toString().trim();
        String address = activity.addressInput.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
            ToastHelper.getInstance(activity.context).showToast(R.string.accountaddressadd_input_incomplete, 0);
            return;
        }
        Map<String, String> params = app.api.ApiUrls.getCommonParams();
        if (activity.editingAddress != null) {
            params.put("id", String.valueOf(activity.editingAddress.getId()));
        }
        params.put("mid", AccountManager.getUserMidString());
        params.put("contactName", name);
        params.put("contactPhone", phone);
        params.put("contactAddress", address);
        String url = StringUtils.buildUrl(ApiUrls.ACCOUNT_CENTER_UPDATE_ADDRESS, ApiUrls.encryptedApiUri);
        TypedRequest<DGBaseTO<AddressTO>> request = new TypedRequest<DGBaseTO<AddressTO>>(activity.context, url, params,
                new TypeToken<DGBaseTO<AddressTO>>() {
                }.getType());
        if (activity.progressDialog == null) {
            activity.progressDialog = new DialogHelper(activity.context);
        }
        activity.progressDialog.showMessage(activity.getString(R.string.accountaddressadd_saving));
        request.addListener(new ResponseHandler<DGBaseTO<AddressTO>>(activity.context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                activity.progressDialog.dismiss();
            }

            @Override
            public void onResponse(DGBaseTO<AddressTO> response) {
                super.onResponse(response);
                activity.progressDialog.dismiss();
                if (response != null && response.isSuccess()) {
                    Intent data = new Intent();
                    data.putExtra("key", response.getData());
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    ToastHelper.getInstance(activity.context).showToastText(response.getMsg(), 0);
                }
            }
        });
        request.reload();
    }
}
