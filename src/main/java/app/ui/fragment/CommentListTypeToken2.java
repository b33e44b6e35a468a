/*
 * Gson type token that captures DGPageableTO<CommentListTO, CommentTO> with its generic arguments;
 * the constructor argument is ignored.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.google.gson.reflect.TypeToken;

public class CommentListTypeToken2 extends TypeToken<DGPageableTO<CommentListTO, CommentTO>> {

    public CommentListTypeToken2(VideoFragment videoFragment) {

    }
}
