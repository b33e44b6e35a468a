/*
 * Gson type token for the paged DGPageableTO<IndexCombinationListTO, IndexCombinationTO> response;
 * the activity argument is ignored.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.IndexCombinationListTO;
import com.obmelin.data.api.to.IndexCombinationTO;
import com.obmelin.ui.TopicActivity;
import com.google.gson.reflect.TypeToken;

public class TopicPageTypeToken extends TypeToken<DGPageableTO<IndexCombinationListTO, IndexCombinationTO>> {
    public TopicPageTypeToken(TopicActivity activity) {
    }
}
