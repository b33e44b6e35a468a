/*
 * Gson type token whose getType() yields DGRespTO, used when parsing responses into that class.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.MineTaskActivity;
import com.google.gson.reflect.TypeToken;

public class MineTaskTypeToken extends TypeToken<DGRespTO> {

    public MineTaskTypeToken(MineTaskActivity activity) {

    }

}
