/*
 * Captures the generic type DGBaseTO<List<NgNewsLableTO>> as a Gson TypeToken; the owner argument
 * is not used.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.NgNewsLableTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LabelListTypeToken extends
        TypeToken<DGBaseTO<List<NgNewsLableTO>>> {
    public LabelListTypeToken(GameInfoFragment owner) {
    }
}
