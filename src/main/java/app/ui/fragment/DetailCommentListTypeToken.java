/*
 * Gson type token that captures DGBaseTO<CommentListTO>, giving the parser the complete generic
 * response type at runtime.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.fragment.ResDetailFragment;
import com.google.gson.reflect.TypeToken;

public class DetailCommentListTypeToken extends TypeToken<DGBaseTO<CommentListTO>> {
    public DetailCommentListTypeToken(ResDetailFragment owner) {
        super();
    }
}
