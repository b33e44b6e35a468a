/*
 * Subclasses Gson's TypeToken so the full generic type DGBaseTO<List<CommentTO>> is kept despite
 * erasure and can be used for deserialization.
 */
package app.ui.list;

import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommentListTypeToken extends TypeToken<DGBaseTO<List<CommentTO>>> {
    public CommentListTypeToken(CommentListAdapter2 cla) {
    }
}
