/*
 * Gson type token for DGBaseTO of NewsTO, keeping the generic argument available for parsing a
 * news reply.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.ui.NewsDetailNewActivity;
import com.google.gson.reflect.TypeToken;

public class NewsDetailTypeToken extends TypeToken<DGBaseTO<NewsTO>> {
    public NewsDetailTypeToken(NewsDetailNewActivity activity) {
    }
}
