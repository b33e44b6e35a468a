package app.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.NewsListTO;
import com.obmelin.data.api.to.NewsTO;

/**
 * Holds the paged news response type for Gson; the owner is ignored.
 */
public class NewsPageTypeToken extends TypeToken<DGPageableTO<NewsListTO, NewsTO>> {
    public NewsPageTypeToken(NewsFragment owner) {
    }
}
