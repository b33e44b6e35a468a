/*
 * Supplies DGRespTO to Gson through a TypeToken subclass; the holder argument is not kept.
 */
package app.ui.list;

import com.obmelin.data.api.to.DGRespTO;
import com.google.gson.reflect.TypeToken;

public class DGRespTypeToken extends TypeToken<DGRespTO> {

    public DGRespTypeToken(MissionAdapter.MissionViewHolder parent) { }
}
