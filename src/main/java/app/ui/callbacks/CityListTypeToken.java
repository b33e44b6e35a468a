/*
 * Gson type token for a base response that wraps a list of city info objects. The constructor body
 * is empty.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.CityInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.MainActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CityListTypeToken extends TypeToken<DGBaseTO<List<CityInfoTO>>> {
    public CityListTypeToken(MainActivity activity) {
    }
}
