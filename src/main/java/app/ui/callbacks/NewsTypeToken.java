/*
 * Gson type token for a DGBaseTO wrapping a NewsTO, so the generic type survives erasure.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.ui.NewsDetailNewActivity;
import com.google.gson.reflect.TypeToken;

/**
 * News Json string type token
 */
public class NewsTypeToken extends TypeToken<DGBaseTO<NewsTO>> {
    public NewsTypeToken(NewsDetailNewActivity activity) {}
}
