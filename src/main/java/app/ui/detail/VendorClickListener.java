/*
 * Opens SimpleListActivity with a list of the vendor's resources on a tap, unless AppUtils reports
 * a fast repeat click. The request parameters go into a ParcelableMap inside a Bundle. The Bundle
 * also holds the request URL, built from ApiUrls.encryptedApiUri and RES_VENDORS, and the vendor
 * name as the title.
 */
package app.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.SimpleListActivity;

import app.api2.ApiUrls;
import app.ui.AppUtils;

import java.util.HashMap;

public final class VendorClickListener implements View.OnClickListener {
    public final ResDetailPanel host;
    public final ResourceDetailTO vendor;

    public VendorClickListener(ResDetailPanel host, ResourceDetailTO vendor) {
        this.host = host;
        this.vendor = vendor;
    }

    @Override public final void onClick(View v) {
        ResDetailPanel host = this.host;
        ResourceDetailTO vendor = this.vendor;
        if (!AppUtils.isFastRepeatClick()) {
            Context context = host.context;
            String vendorName = vendor.getVendorName();
            HashMap<String, String> params = new HashMap<>();
            // The fixed values 10 and 1 go in as ps and pn; vendorId selects the vendor.
            params.put("ps", String.valueOf(10));
            params.put("pn", String.valueOf(1));
            params.put("vendorId", String.valueOf(vendor.getVendorId()));
            ParcelableMap map = new ParcelableMap();
            map.setMap(params);
            Bundle data = new Bundle();
            data.putParcelable("map", map);
            data.putString("requestUrl", Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.RES_VENDORS.toString()).toString());
            data.putString("title", vendorName);
            Intent intent = new Intent(context, SimpleListActivity.class);
            intent.putExtras(data);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
