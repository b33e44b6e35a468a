/*
 * Captures DGBaseTO<CommonIPTO> as a runtime generic type for Gson parsing; the constructor stores
 * nothing.
 */
package app.download2;

import com.obmelin.data.api.to.CommonIPTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

/**
 * CommonIpType类，继承自TypeToken，用于获取CommonIP信息的类型标识
 */
public class CommonIpType extends TypeToken<DGBaseTO<CommonIPTO>> {
    public CommonIpType(NetworkProbe probe) {
    }
}
