/*
 * Turns an OAID result into the app's udid. An all-zero or empty OAID is replaced by
 * getAndroidIdOrTime, the value is hashed with OaidHelper.md5 and cached in OaidHelper.udid, then
 * it is written to the udid file and passed to this object's callback before the weakly held
 * listeners. requestOaid calls back twice on code 198, so this can run twice and overwrite the
 * saved udid.
 */
package app.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evledex.oaidfacade.OaidCallback;

import org.jetbrains.annotations.Nullable;

public class OaidResultListener implements OaidCallback {
    public final Context context;
    public final OaidHelper.UdidCallback callback;

    public OaidResultListener(Context context, OaidHelper.UdidCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onOaidResult(int i, @Nullable String s, @Nullable String oaid, @Nullable String vaid, @Nullable String aaid) {
        Log.d("DeviceInfo", "oaid=" + oaid + ", vaid=" + vaid + ", aaid=" + aaid);
        if ("00000000-0000-0000-0000-000000000000".equals(oaid)) {
            oaid = "";
        }
        if (TextUtils.isEmpty(oaid)) {
            oaid = OaidHelper.getAndroidIdOrTime(context);
        }
        OaidHelper.udid = OaidHelper.md5(oaid);
        Log.d("DeviceInfo", "onOaidResult build udid = " + OaidHelper.udid);
        OaidHelper.saveUdid(context, OaidHelper.udid);
        callback.onUdid(OaidHelper.udid);
        OaidHelper.notifyUdidListeners(OaidHelper.udid);
    }
}
