package app.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.obmelin.data.api.to.DGRespTO;

/**
 * Holds the plain response envelope type for Gson (the search report answers with code and
 * message only); the owner is ignored.
 */
public class DGBaseTypeToken extends TypeToken<DGRespTO> {
    public DGBaseTypeToken(SearchFragment owner) {
    }
}
