package app.ui.list;

import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for a response whose data is a string, as GameVideoItem's like request reads
 * it; the adapter argument is not used.
 */
public class BaseStringTypeToken2 extends TypeToken<DGBaseTO<String>> {

    public BaseStringTypeToken2(GameVideoItem adapter) {
    }
}
