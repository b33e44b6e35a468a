/*
 * Gson TypeToken subclass that captures the generic type, so a real-name configuration response
 * can be parsed as DGBaseTO<RealNameConfigTO>.
 */
package app.account;

import com.obmelin.account.RegisterActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.RealNameConfigTO;
import com.google.gson.reflect.TypeToken;

// 实名认证配置的返回类型
public class RealNameConfigType extends TypeToken<DGBaseTO<RealNameConfigTO>> {
    public RealNameConfigType(RegisterActivity activity) {}
}
