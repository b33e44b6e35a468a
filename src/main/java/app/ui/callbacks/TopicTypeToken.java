/*
 * Gson type token for a raw DGBaseTO without a data type; the activity argument is ignored.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.TopicActivity;
import com.google.gson.reflect.TypeToken;

public class TopicTypeToken extends TypeToken<DGBaseTO> {
	public TopicTypeToken(TopicActivity activity) {
	}
}
