/*
 * Gson type token that captures DGBaseTO<List<CommentTO>>, so a comment-list response can be
 * parsed despite generic type erasure.
 */
package app.comment;

import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommentListTypeToken
        extends TypeToken<DGBaseTO<List<CommentTO>>> {
    public CommentListTypeToken(Object host) {
        
    }
}
