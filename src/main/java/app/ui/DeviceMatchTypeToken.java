/*
 * Captures the generic type DGBaseTO<DeviceMatchTO> so Gson can parse device-match responses into
 * it.
 */
package app.ui;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DeviceMatchTO;
import com.google.gson.reflect.TypeToken;

public class DeviceMatchTypeToken extends TypeToken<DGBaseTO<DeviceMatchTO>> {
    public DeviceMatchTypeToken(IntentRouter activityHolder) {
    }
}
