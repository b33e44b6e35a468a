package app.comment;

import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type for a list of comments in a DGBaseTO reply.
 */
public class RepliesTypeToken extends TypeToken<DGBaseTO<List<CommentTO>>> {
  // The owner is passed in but not used
  public RepliesTypeToken(Object owner) {}
}
