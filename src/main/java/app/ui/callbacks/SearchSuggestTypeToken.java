/*
 * Gson type token for a base response that wraps a SearchSuggestTO. The constructor body is empty.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.SearchSuggestTO;
import com.obmelin.ui.SearchActivityNew;
import com.google.gson.reflect.TypeToken;

public class SearchSuggestTypeToken extends TypeToken<DGBaseTO<SearchSuggestTO>> {
    public SearchSuggestTypeToken(SearchActivityNew activity) {
    }
}
