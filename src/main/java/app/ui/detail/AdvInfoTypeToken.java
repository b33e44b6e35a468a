/*
 * TypeToken subclass that keeps the full DGBaseTO<AdvInfoTO> type at runtime, so Gson can
 * deserialize the generic response despite type erasure.
 */
package app.ui.detail;

import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.widget.AdvExpandLayout;
import com.google.gson.reflect.TypeToken;

public class AdvInfoTypeToken extends TypeToken<DGBaseTO<AdvInfoTO>> {
    public AdvInfoTypeToken(AdvExpandLayout advexpandlayout) {
    }
}
