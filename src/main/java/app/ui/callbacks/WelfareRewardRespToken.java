/*
 * Gson type token for DGRespTO, used to parse a welfare reply into that type.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.WelfareActivity;
import com.google.gson.reflect.TypeToken;

public class WelfareRewardRespToken extends TypeToken<DGRespTO> {
    public WelfareRewardRespToken(WelfareActivity activity) {
    }
}
