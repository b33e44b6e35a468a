/*
 * A Gson type token for a DGBaseTO wrapping HuyaVideHomeTo; the constructor's fragment argument is
 * ignored.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.HuyaVideHomeTo;
import com.google.gson.reflect.TypeToken;

public class HuyaVideoHomeTypeToken extends TypeToken<DGBaseTO<HuyaVideHomeTo>> {

    public HuyaVideoHomeTypeToken(androidx.fragment.app.Fragment owner) {
        super();
    }
}
