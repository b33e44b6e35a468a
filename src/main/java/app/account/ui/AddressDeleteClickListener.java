/*
 * Dialog click handler that sends the delete request for one address. It builds the id and mid
 * parameters and targets the delete endpoint under the encrypted API base. It attaches an
 * AddressDeleteCallback that later dismisses the progress dialog and updates the list. The
 * progress dialog is shown only after the request has been started.
 */
package app.account.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.DialogHelper;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.account.center.AccountAddressActivity;
import com.obmelin.data.api.to.AddressTO;
import com.obmelin.data.api.to.DGBaseTO;

import java.lang.reflect.Type;
import java.util.HashMap;

public class AddressDeleteClickListener implements DialogInterface.OnClickListener {
    public final AccountAddressActivity activity;
    public final AddressTO address;

    public AddressDeleteClickListener(final AccountAddressActivity activity, final AddressTO addressTO) {
        this.activity = activity;
        this.address = addressTO;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final AccountAddressActivity activity = this.activity;
        final AddressTO addressTO = this.address;
        // The dialog is created lazily and then reused, and AddressDeleteCallback dismisses this
        // same instance.
        if (activity.progressDialog == null) {
            activity.progressDialog = new DialogHelper(activity.context);
        }

        // The request takes a string map, so the address id is converted to text; mid comes from
        // AccountManager.
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", String.valueOf(addressTO.getId()));
        hashMap.put("mid", AccountManager.getUserMidString());

        final Type type = new AddressBaseTypeToken(activity).getType();
        Context context = activity.context;
        final Uri post_address_url = ApiUrls.ACCOUNT_CENTER_DELETE_ADDRESS;

        Uri apiUri = ApiUrls.encryptedApiUri;
        // StringUtils.buildUrl combines the delete path with the encrypted API base into the final
        // URL string.
        String full_url = StringUtils.buildUrl(post_address_url, apiUri);
        final BaseRequest<DGBaseTO> baseRequest = new TypedRequest<DGBaseTO>(context, full_url, hashMap, type);

        baseRequest.addListener(new AddressDeleteCallback(activity, activity.context, addressTO));

        baseRequest.reload();
        activity.progressDialog.showMessage(activity.getString(R.string.contact_us_loading));
    }

}
