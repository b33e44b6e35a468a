/*
 * Gson type token for DGRespTO; subclassing TypeToken keeps that type available to the parser.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.WelfareActivity;
import com.google.gson.reflect.TypeToken;

public class WelfareSignRespToken extends TypeToken<DGRespTO> {
    public WelfareSignRespToken(WelfareActivity activity) {
    }
}
