/*
 * Gson type token that captures DGBaseTO<CommentListTO>, so a parser gets the full generic type at
 * runtime despite erasure.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.fragment.ResDetailFragment;
import com.google.gson.reflect.TypeToken;

public class CommentListTypeToken extends TypeToken<DGBaseTO<CommentListTO>> {
    public CommentListTypeToken(ResDetailFragment owner) {
        super();
    }
}
