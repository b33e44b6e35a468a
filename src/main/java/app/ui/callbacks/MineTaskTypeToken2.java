/*
 * Gson type token for a plain DGRespTO. The constructor ignores its activity argument.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.MineTaskDetailActivity;
import com.google.gson.reflect.TypeToken;

public class MineTaskTypeToken2 extends TypeToken<DGRespTO> {
    public MineTaskTypeToken2(MineTaskDetailActivity activity) {
    }
}
