/*
 * Copies each udid delivered to OaidHelper's listeners into UdidStore.udid and logs it.
 */
package app.udid;

import android.util.Log;

import app.oaid.OaidHelper;

public class UdidListener implements OaidHelper.OaidListener {
    @Override
    public void onUdid(String udid) {
        Log.d("UdidCompat", "getUdid callback:" + udid);
        UdidStore.udid = udid;
    }
}
