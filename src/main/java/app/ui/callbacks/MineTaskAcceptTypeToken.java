package app.ui.callbacks;

import com.google.gson.reflect.TypeToken;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.MineTaskDetailActivity;

/** Gson type token for the plain reply to accepting a task. The activity argument is not used. */
public class MineTaskAcceptTypeToken extends TypeToken<DGRespTO> {
    public MineTaskAcceptTypeToken(MineTaskDetailActivity activity) {}
}
