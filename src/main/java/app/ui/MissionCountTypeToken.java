package app.ui;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.MissionCountTO;
import com.google.gson.reflect.TypeToken;

// Captures the generic response type for Gson.
public class MissionCountTypeToken extends TypeToken<DGBaseTO<MissionCountTO>> {
    /**
     * The argument is unused; the subclass only captures the generic type for Gson.
     */
    public MissionCountTypeToken(ToastManager toastManager) {
    }
}
