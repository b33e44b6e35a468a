/*
 * Captures DGBaseTO<CheckPointSrcTO> as a runtime generic type for Gson parsing; the constructor
 * keeps no state.
 */
package app.download2;

import com.obmelin.data.api.to.CheckPointSrcTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

/**
 * CheckPointType类，继承自TypeToken，用于表示获取CheckPointSrcTO类型的响应
 */
public class CheckPointType extends TypeToken<DGBaseTO<CheckPointSrcTO>> {
    public CheckPointType(NetworkProbe probe) {
    }
}
