/*
 * Captures List<SearchKeyTo> as a Gson TypeToken for parsing; the owner argument is not used.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.SearchKeyTo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SearchKeyTypeToken extends TypeToken<List<SearchKeyTo>> {
    public SearchKeyTypeToken(SearchHistoryFragment owner) {
    }
}
