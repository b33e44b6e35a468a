/*
 * Gson TypeToken subclass that captures the full generic type DGBaseTO<UpgradeTO>, so getType
 * keeps the UpgradeTO argument.
 */
package app.ui;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.UpgradeTO;
import com.google.gson.reflect.TypeToken;

/**
 * 基于 {@link TypeToken} 的类型擦除占位，配合通用 JSON 反序列化使用。
 */
public class UpgradeTypeToken extends TypeToken<DGBaseTO<UpgradeTO>> {
    public UpgradeTypeToken(UpgradeManager upgradeManager) {
        super();
    }
}
