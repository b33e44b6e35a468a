package app.account.ui;

import android.content.Context;

import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.ui.ToastHelper;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.account.center.AccountAddressActivity;
import com.obmelin.data.api.to.AddressTO;
import com.obmelin.data.api.to.DGBaseTO;

import java.util.ArrayList;

/**
 * Result of making an address the default: on success the address list is fetched again, so the
 * default flags come from the server.
 */
public class AddressDefaultListener extends ResponseHandler<DGBaseTO> {

    public final AccountAddressActivity activity;
    public final AddressTO address;

    public AddressDefaultListener(AccountAddressActivity activity, Context context, AddressTO address) {
        super(context);
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        activity.progressDialog.dismiss();
    }

    @Override
    public void onResponse(DGBaseTO response) {
        super.onResponse(response);
        if (response != null && response.isSuccess()) {
            String url = StringUtils.buildUrl(ApiUrls.userAddressUri, ApiUrls.encryptedApiUri);
            BaseRequest<ArrayList<AddressTO>> request = new TypedRequest<ArrayList<AddressTO>>(activity.context, url,
                    app.api.ApiUrls.getOptionalPagedParams(false), new AddressListTypeToken(activity).getType());
            request.addListener(new AddressListCallback(activity));
            request.reload();
            return;
        }
        activity.progressDialog.dismiss();
        if (response != null) {
            try {
                ToastHelper.getInstance(activity.context).showToastText(response.getMsg(), 0);
            } catch (Exception e) {
            }
        }
    }
}
