/*
 * Saves whether the server reports this device as matched. A DGBaseTO<DeviceMatchTO> response
 * writes its match flag to the DEVICE_MATCHED preference, while a null body or a request error
 * leaves the stored flag unchanged.
 */
package app.ui;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DeviceMatchTO;

import app.data.request.ResponseCallback;

public class DeviceMatchCallback implements ResponseCallback {
    public DeviceMatchCallback(IntentRouter activityHolder) {}

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Object response) {
        // The cast assumes the request was parsed with DeviceMatchTypeToken's type.
        DGBaseTO<DeviceMatchTO> deviceMatchTOResponse = (DGBaseTO<DeviceMatchTO>) response;
        DeviceMatchTO deviceMatchTO = deviceMatchTOResponse == null ? null : deviceMatchTOResponse.getData();
        if (deviceMatchTO != null) {
            boolean matched = deviceMatchTO.isMatch();
            PreferenceUtil.getInstance(DiguaApp.instance).preferences.edit().putBoolean("DEVICE_MATCHED", matched).apply();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
