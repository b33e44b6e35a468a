package app.ui;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.MissionRewardsTO;
import com.google.gson.reflect.TypeToken;

// Captures the generic response type for Gson.
public class RewardsTypeToken extends TypeToken<DGBaseTO<MissionRewardsTO>> {
    /**
     * The toast manager argument is unused; the subclass exists only so Gson can read the generic
     * type from its superclass.
     */
    public RewardsTypeToken(ToastManager toastManager) {
    }
}
