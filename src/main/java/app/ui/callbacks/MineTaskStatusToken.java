/*
 * Gson type token for DGBaseTO wrapping MissionStatusTO; subclassing keeps the nested generic type
 * available for deserialization.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.MissionStatusTO;
import com.obmelin.ui.MineTaskActivity;
import com.google.gson.reflect.TypeToken;

public class MineTaskStatusToken extends TypeToken<DGBaseTO<MissionStatusTO>> {
    public MineTaskStatusToken(MineTaskActivity activity) {
    }
}
