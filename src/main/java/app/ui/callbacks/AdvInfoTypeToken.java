/*
 * Gson type token for a DGBaseTO wrapping an AdvInfoTO; the subclass keeps the generic type at
 * runtime.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.VideoDetailActivity;
import com.google.gson.reflect.TypeToken;

public class AdvInfoTypeToken extends TypeToken<DGBaseTO<AdvInfoTO>> {
    public AdvInfoTypeToken(VideoDetailActivity activity) {}
}
