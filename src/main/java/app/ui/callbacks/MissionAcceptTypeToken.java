package app.ui.callbacks;

import com.google.gson.reflect.TypeToken;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.WelfareActivity;

/** Gson type token for the plain reply to accepting a mission. The activity argument is not used. */
public class MissionAcceptTypeToken extends TypeToken<DGRespTO> {
    public MissionAcceptTypeToken(WelfareActivity activity) {}
}
