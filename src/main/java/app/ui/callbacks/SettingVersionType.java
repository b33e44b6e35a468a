/*
 * Gson type token for DGBaseTO<SettingVersionResultTO>, keeping the generic argument for parsing;
 * the activity argument is ignored.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.SettingVersionResultTO;
import com.obmelin.ui.SettingActivity;
import com.google.gson.reflect.TypeToken;

public class SettingVersionType extends TypeToken<DGBaseTO<SettingVersionResultTO>> {
    public SettingVersionType(SettingActivity settingActivity) {
    }
}
