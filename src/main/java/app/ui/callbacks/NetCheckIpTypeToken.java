/*
 * Gson type token for a base response that wraps a CommonIPTO. The constructor body is empty.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.CommonIPTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.NetCheckActivity;
import com.google.gson.reflect.TypeToken;

public class NetCheckIpTypeToken extends TypeToken<DGBaseTO<CommonIPTO>> {
    public NetCheckIpTypeToken(NetCheckActivity activity) {
    }
}
